package app.fitness.model

/**
 * A challenge (activityType 1) or workout (2): a row of the FitnessActivity table. records,
 * heartrate and bloodpressure hold the JSON id lists of its FitnessSCD, FitnessHR and FitnessBP
 * rows (the activitySCD, activityHR and activityBP columns). commonJson and lastSynced can change;
 * all nine fields feed equals and hashCode.
 */
data class FitnessActivity(
    val activityId: Long,
    val activityType: Int,
    val records: String?,
    val heartrate: String?,
    val bloodpressure: String?,
    @JvmField var commonJson: String?,
    val start: Long,
    val end: Long,
    @JvmField var lastSynced: Long?
)
