/*
 * Serves as the band callback target: it implements the history and session interfaces and holds a
 * BluetoothHelper created with itself. It turns heart rate reports into stored records on the IO
 * dispatcher, and turns status codes into one-shot connect, disconnect and error events for the
 * UI. Repository LiveData streams are exposed directly, so observers see stored data. Dependencies
 * come from Koin, so the container must be started before construction.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.norvolia.core.ui.OneTimeEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import androidx.lifecycle.MutableLiveData

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import app.ralrivex.repository.RalriVexRepository
import app.ralrivex.repository.LocalStorage
import app.fitness.ble.BandSdkService
import app.fitness.heartrate.SessionProvider
import app.fitness.history.BluetoothHelper
import app.fitness.history.HistoryCallback
import app.fitness.model.WorkoutSummary
import app.fitness.model.SessionRecord
import app.fitness.model.ActivitySession
import app.fitness.model.DailyTotals

public class RalriVexViewModel(application: Application): AndroidViewModel(application),
    HistoryCallback, SessionProvider, KoinComponent {
    /**
     * Created in init with this view model as its callback, and handed out through getTaskFactory.
     */
    private val deviceManager: BluetoothHelper
    private val settings: BandSdkService by inject()
    private val sessions: LocalStorage by inject()
    private val repository: RalriVexRepository by inject()

    private val preferences: SharedPreferences =
        application.getSharedPreferences("com.norvolia.core.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE)


    /**
     * These initializers read the injected repository during construction, so Koin must already
     * provide RalriVexRepository when this view model is created.
     */
    val heartRateLive: LiveData<SessionRecord?> = repository.heartRates
    val scoreLive: LiveData<WorkoutSummary?> = repository.score
    val waveStatsLive: LiveData<ActivitySession?> = repository.waveStats
    val whistleStatsLive: LiveData<DailyTotals?> = repository.whistleStats

    /**
     * Each event is seeded with null, and the callbacks below use postValue so they can update
     * these from background threads.
     */
    var connectEvent: MutableLiveData<OneTimeEvent<Boolean>>
    var disconnectEvent: MutableLiveData<OneTimeEvent<Boolean>>
    var errorEvent: MutableLiveData<OneTimeEvent<String>>
    var connected: Boolean = false

    init {
        connectEvent = MutableLiveData(OneTimeEvent(null))
        disconnectEvent = MutableLiveData(OneTimeEvent(null))
        errorEvent = MutableLiveData(OneTimeEvent(null))
        deviceManager =   BluetoothHelper(this)
    }

    /**
     * Empty, so totals reported by the band are dropped.
     */
    override fun reportTotals(steps: Int, distance: Float, speed: Float, calories: Int) {
    }

    override fun reportHeartRate(rate: Int, steps: Int) {
        // Runs on the IO dispatcher in viewModelScope, so pending inserts are cancelled when the
        // view model is cleared.
        viewModelScope.launch (Dispatchers.IO){
            try {
                // Readings of 0 or less are dropped without a log.
                if (rate > 0) {
                    val rec = SessionRecord().apply {
                        this.steps = rate
                        calories = steps
                        timestamp = System.currentTimeMillis()
                    }
                    repository.insertHeartRate(rec)

                    Log.d("RalriVexVM", "Heart Rate RalriVex $rate")
                }
            } catch (e: Exception) {
                Log.e("RalriVexVM", "error in updateHeartRate", e)
            }
        }
    }

    override fun getTaskFactory(): BluetoothHelper {
        return deviceManager
    }

    override fun getIntervalMinutes(): Int = 1

    override fun setActive(type: Int) {
        // Only type 2 raises a connect event; other values are ignored.
        if (type == 2) {
            connectEvent.postValue(OneTimeEvent(true))
        }
    }

    override fun setMode(mode: Int) {
        // Only mode 2 raises a disconnect event.
        if (mode == 2) {
            disconnectEvent.postValue(OneTimeEvent(true))
        }
    }

    override fun setStatus(status: Int) {

    }

    override fun setRateLimit(limit: Int) {

    }

    /**
     * Stop is surfaced as an error event carrying the text disconnected, not through
     * disconnectEvent.
     */
    override fun stop() {
        errorEvent.postValue(OneTimeEvent("disconnected"))
    }

    override fun getKoin(): Koin = super.getKoin()

    override fun getType(): Int = 2
}
