package app.fitness.model

/**
 * One steps/calories/distance reading: a row of the FitnessSCD table (recordId is its id column,
 * uniqueTime its totalSteps column). lastSynced is the only mutable field; it feeds equals and
 * hashCode, so updating it changes the object's hash.
 */
data class FitnessSCD(
    val recordId: Long,
    val deviceType: Int,
    val steps: Int,
    val calories: Float,
    val distance: Float,
    val distanceUnit: Int,
    val uniqueTime: Int,
    val lastUpdated: Long,
    @JvmField var lastSynced: Long?
) {
    // New record with id 0, device type 1 and distance unit 1, not yet synced.
    constructor(steps: Int, totalSteps: Int, calories: Float, distance: Float, lastUpdated: Long) :
        this(0L, 1, steps, calories, distance, 1, totalSteps, lastUpdated, 0L)
}
