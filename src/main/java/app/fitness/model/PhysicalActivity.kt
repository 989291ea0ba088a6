/*
 * Holds one physical activity record. It is built either from a '#'-separated string of six fields
 * or from just a type code and a name. With the second way, the duration, calories, steps and
 * heart rate stay at zero.
 */
package app.fitness.model

class PhysicalActivity {
    var activityType: Int = 0
    var activityName: String? = null
    var durationMinutes: Int = 0
    var caloriesBurned: Int = 0
    var stepCount: Int = 0
    var heartRate: Int = 0

    // Expects exactly six values separated by '#'
    constructor(stringValueSelected: String) {
        val stringArray = stringValueSelected.split("#")
        // The split must give exactly six parts. So "1#Run#30" (three parts) is rejected, and so
        // is a string ending in '#', because the trailing empty part makes seven.
        if (stringArray.size != 6) throw IllegalArgumentException("Not enough data for Physical Activity")
        try {
            activityType = stringArray[0].toInt()
            activityName = stringArray[1]
            durationMinutes = stringArray[2].toInt()
            caloriesBurned = stringArray[3].toInt()
            stepCount = stringArray[4].toInt()
            heartRate = stringArray[5].toInt()
        } catch (e: NumberFormatException) {
            // values after the unparseable one keep their defaults
        }
    }

    constructor(activityType: Int, activityName: String) {
        this.activityType = activityType
        this.activityName = activityName
    }
}
