package app.fitness.ble

/** What the heart-rate dongle flow (FastBleManager.startHeartRateFlow) reports. */
sealed class DongleState {
    object PreExecuting : DongleState()
    object ConnectionFailed : DongleState()
    object Disconnected : DongleState()

    /** One reading: recordId is the heart rate, deviceType the time it was read. */
    data class DataReceived(val recordId: Int, val deviceType: Long) : DongleState()

    data class Error(val code: String, val time: Long) : DongleState()

    /** The end of a minute of readings, with their average. */
    data class Stopped(val average: Int, val time: Long) : DongleState()
}
