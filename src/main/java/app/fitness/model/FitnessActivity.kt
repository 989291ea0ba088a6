package app.fitness.model

/**
 * A challenge (activityType 1) or workout (2): a row of the FitnessActivity table. The three
 * lists are the JSON id lists of its rows in column order: records the FitnessSCD ids
 * (activitySCD), bloodpressure the FitnessHR ids (activityHR) and heartrate the FitnessBP ids
 * (activityBP). commonJson and lastSynced can change; all nine fields feed equals and hashCode.
 */
data class FitnessActivity(
    val activityId: Long,
    val activityType: Int,
    val records: String?,
    val bloodpressure: String?,
    val heartrate: String?,
    @JvmField var commonJson: String?,
    val start: Long,
    val end: Long,
    @JvmField var lastSynced: Long?
)
