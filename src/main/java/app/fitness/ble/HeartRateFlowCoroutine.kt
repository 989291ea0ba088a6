/*
 * Turns a heart-rate dongle connection into a flow of DongleState values. A Timer task reconnects
 * by MAC address whenever the manager reports no connection, while the connection callback pushes
 * readings both into the producer and into a shared list. On each tick, the same task checks
 * whether more than a minute has passed since the current window started; if so, it averages that
 * list and emits the result. Both sides synchronize on bleLock around the list, and closing the
 * flow cancels the timer.
 */
package app.fitness.ble

import android.bluetooth.BluetoothProfile
import android.util.Log
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.isActive
import com.clj.fastble.data.BleDevice
import java.util.Timer
import java.util.TimerTask

internal class HeartRateFlowCoroutine(
    private val device: FastBleManager,
    private val macAddress: String,
    private val timeout: Long?
) {

    suspend fun invokeSuspend(producer: ProducerScope<DongleState>) {
        val list = mutableListOf<Int>()
        // This flow connects the dongle itself, so that it listens to its heart rate.
        device.deviceInfo = null
        // Single-element holder for the start of the current averaging window
        val lastTime = longArrayOf(System.currentTimeMillis())
        // One callback instance is handed to every reconnect attempt the task makes, so all
        // attempts feed the same producer and list.
        val callback = HeartRateCallback(producer, list)
        val timer = Timer("FitnessService_Ble", false)
        // The first tick runs immediately, and the period is timeout, or 60 000 ms when timeout is
        // null.
        timer.scheduleAtFixedRate(HeartRateSampleTask(producer, device, macAddress, callback, lastTime, list), 0, timeout ?: 60_000)
        // Suspends until the collector stops; only then are the timer and channel shut down.
        producer.awaitClose { CancelHeartRateTimer(timer, producer).invoke() }
    }

    class CancelHeartRateTimer(private val timer: Timer, private val producer: ProducerScope<DongleState>) {
        operator fun invoke() {
            timer.cancel()
            producer.channel.close()
        }
    }

    class HeartRateCallback(
        private val producer: ProducerScope<DongleState>,
        private val list: MutableList<Int>
    ) : ConnectionCallback {
        override fun onPacketReceived(deviceInfo: BleDevice) {
            if (!producer.channel.isClosedForSend) producer.trySend(DongleState.PreExecuting)
        }

        override fun onConnected() {
            if (!producer.channel.isClosedForSend) producer.trySend(DongleState.PreExecuting)
        }

        override fun onProgress(progress: Int) {
            if (!producer.isActive) return
            synchronized(bleLock) { list.add(progress) }
            // Readings of zero or below still enter the average but are not emitted as
            // DataReceived.
            if (!producer.channel.isClosedForSend && progress > 0) producer.trySend(DongleState.DataReceived(progress, System.currentTimeMillis()))
        }

        override fun onDisconnect() {
            if (!producer.channel.isClosedForSend) producer.trySend(DongleState.Disconnected)
        }

        override fun onError(message: String) {
            if (!producer.channel.isClosedForSend) producer.trySend(DongleState.Error(message, System.currentTimeMillis()))
        }

    }

    class HeartRateSampleTask(
        private val producer: ProducerScope<DongleState>,
        private val device: FastBleManager,
        private val macAddress: String,
        private val callback: HeartRateCallback,
        private val lastTime: LongArray,
        private val list: MutableList<Int>
    ) : TimerTask() {

        override fun run() {
            // The timer thread keeps running independently of the flow, so the task cancels itself
            // and closes the channel once the producer is inactive.
            if (!producer.isActive) {
                cancel()
                producer.channel.close()
                return
            }

            val deviceInfo = device.deviceInfo
            val connected = device.bleManager.isConnected(deviceInfo)

            if (!connected) {
                val connection = deviceInfo?.let {
                    device.bleManager.bluetoothManager.getConnectionState(it.device, BluetoothProfile.GATT)
                }
                // With no deviceInfo, connection is null, which is not STATE_CONNECTING, so a
                // connect starts; only an attempt already in progress is left alone.
                if (connection != BluetoothProfile.STATE_CONNECTING) {
                    val remoteDevice = device.bleManager.bluetoothAdapter.getRemoteDevice(macAddress)
                    device.bleManager.connect(
                        BleDevice(remoteDevice, 0, null, 0L),
                        HeartRateConnectCallback(device, callback)
                    )
                    Log.d("FitnessService_Ble", "connectForHeartRate")
                }
            }

            // Once a minute, emit the average of the collected values and start over
            synchronized(bleLock) {
                val time = System.currentTimeMillis()
                // Example: a window started at 0, a tick at 60 001 and readings 72 and 79 give
                // 75.5, sent as Stopped(75, 60001). An empty window averages to NaN, which toInt
                // turns into 0.
                if (time - lastTime[0] > 60_000) {
                    lastTime[0] = System.currentTimeMillis()
                    val average = list.average()
                    producer.trySend(DongleState.Stopped(average.toInt(), time))
                    list.clear()
                }
            }
        }

    }
}
