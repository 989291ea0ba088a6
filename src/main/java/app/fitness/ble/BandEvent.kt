package app.fitness.ble

/**
 * What the band reports, as the flows of BandSdkService deliver it (connectFlow, requestSyncFlow)
 * and MainActivityVM consumes it. Produced by HeartRateReadCallback.
 */
sealed class BandEvent {
    sealed class Connection : BandEvent() {
        object Connecting : Connection()
        object Connected : Connection()
        object Disconnected : Connection()
        object Reset : Connection()
    }

    object Linked : BandEvent()
    object ConnectFailed : BandEvent()
    object ConnectTimeout : BandEvent()
    object Idle : BandEvent()

    data class BatteryLevel(val level: Int) : BandEvent()

    /** The battery level with its state text ("Charging", "Charged", "Not charging"). */
    data class Battery(val percentage: Int, val state: String?) : BandEvent()

    data class HeartRate(val value: Int, val status: Int, val timestamp: Long) : BandEvent()

    data class HeartRateText(val text: String) : BandEvent()

    data class Device(val name: String) : BandEvent()

    data class Steps(val steps: Int, val calories: Int) : BandEvent()

    /** A current step sync: state, steps, its start time and the minutes far (extra). */
    data class SportData(val type: Int, val value: Int, val timestamp: Long, val extra: Int?) : BandEvent()

    /** A history entry: state, steps and its start time. */
    data class SportSummary(val type: Int, val value: Int, val timestamp: Long) : BandEvent()

    data class Speed(val speed: Int, val timestamp: Long) : BandEvent()

    data class Zone(val zoneId: Int, val size: Int) : BandEvent()

    data class Measurement(val kind: Int, val value: Int) : BandEvent()
}
