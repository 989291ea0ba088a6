/*
 * Acts as the view model for the main screen. It passes band SDK events, heart-rate and history
 * callbacks and location results into the repositories, and turns them into LiveData events for
 * the UI. Construction resolves the repositories through Koin, replaces any tagged fitness sync
 * with a new 15-minute periodic request, queues a one-time players job and hands the SDK to local
 * storage for band authorisation. Most work is launched on the IO dispatcher, so UI signals are
 * sent with postValue rather than setValue.
 */
package app.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.norvolia.core.background.FitnessWork
import com.norvolia.core.background.PlayersWork
import com.norvolia.core.db.local.entity.StateSteps
import com.norvolia.core.db.local.entity.User
import com.norvolia.core.db.local.entity.json.HRNonStop
import com.norvolia.core.db.local.entity.json.SessionSummary
import com.norvolia.core.ui.OneTimeEvent
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import app.activity.observers.PairMediator
import app.ralrivex.repository.FitnessRepository
import app.ralrivex.repository.HomeRepository
import app.ralrivex.repository.LocalStorage
import app.ralrivex.repository.FanSocialRepository
import app.fitness.ble.BandEvent
import app.fitness.ble.BandSdkService
import app.fitness.heartrate.ServiceUtils
import app.fitness.heartrate.SessionListener
import app.fitness.history.BluetoothHelper
import app.fitness.history.HistoryCallback
import app.fitness.model.FitnessHR
import app.fitness.model.FitnessSCD
import app.fitness.model.ServerEndpoint
import app.http.config.WorkerHelper
import app.remote.FirebaseAuthUserDetailsProvider
import com.app.core.data.local.repository.FeatureStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.UUID
import java.util.concurrent.TimeUnit

class MainActivityVM(application: Application) : AndroidViewModel(application), HistoryCallback,SessionListener, KoinComponent {
    /**
     * Resolved from Koin on first access, like sdk, profileStorage and syncRepository below.
     */
    val fitnessRepository: FitnessRepository by lazy {
        get()
    }
    val sdk: BandSdkService by lazy {
        get()
    }
    val profileStorage: LocalStorage by lazy {
        get()
    }

    /**
     * Holds the battery percentage and state written from Battery events in setReconnectFlow.
     */
    private val preferences = FeatureStorage(application)
    val syncRepository: HomeRepository by lazy {
        get()
    }
    /**
     * Read at construction, so fitnessRepository is resolved here and not lazily. It must stay
     * above openChallengeId and openWorkoutId, which use it during initialisation.
     */
    val sessionRepository: FanSocialRepository = fitnessRepository.sessionRepository

    val hrConnectEvent = MutableLiveData(OneTimeEvent(false))
    val hrDisconnectEvent = MutableLiveData(OneTimeEvent(false))
    val statusEvent = MutableLiveData<OneTimeEvent<String?>>(OneTimeEvent(null))
    val busyEvent = MutableLiveData(OneTimeEvent(false))
    val sessionActiveEvent = MutableLiveData<OneTimeEvent<Boolean>>(null)


    val currentUser: LiveData<User?> = profileStorage.userLive
    val enabledState = MutableLiveData(false)
    val summaryEvent = MutableLiveData<OneTimeEvent<SessionSummary?>>(null)
    val fitnessStopEvent = MutableLiveData<OneTimeEvent<SessionSummary?>>(null)
    val workoutStopEvent = MutableLiveData<OneTimeEvent<SessionSummary?>>(null)
    val elapsedEvent = MutableLiveData<OneTimeEvent<Long?>>(null)
    val lastSyncEvent = MutableLiveData<OneTimeEvent<Long?>>(null)
    val stepStateLive: LiveData<ServerEndpoint?> = syncRepository.homeDao.getStepState()
    val stepSource = PairMediator(syncRepository.homeDao.getStepState(), syncRepository.hrPreference)
    val scdFlow: Flow<FitnessSCD> = fitnessRepository.scdFlow

    val heartRateFlow: Flow<FitnessHR> = fitnessRepository.heartRateFlow
    val stepsFlow: Flow<List<StateSteps>> = fitnessRepository.fitnessDao.flowStateSteps()
    val heartRateLabel = MutableLiveData<String>(null)
    /**
     * Returned from getTaskFactory, so callers of that override share this one helper.
     */
    val eventBridge = BluetoothHelper(this)
    val locationClient = LocationServices.getFusedLocationProviderClient(application)
    /**
     * Assigned in init from the periodic request's id.
     */
    val workRequestId: UUID
    init {
        HRNonStop(null,null,null,null)
        syncRepository.setAuthUser(FirebaseAuthUserDetailsProvider.INSTANCE)

        val workManager = WorkManager.getInstance(getApplication<Application>())
        // WorkManager also tags each request with its worker's class name. Cancelling under both
        // tags keeps a new view model from adding a second periodic sync next to one already
        // queued.
        workManager.cancelAllWorkByTag("FitnessWork")
        workManager.cancelAllWorkByTag(com.norvolia.core.background.FitnessWork::class.java.name)
        Log.d("MainActivityVM", "startPeriodicFitnessSync")
        // Fifteen minutes is the shortest interval WorkManager accepts for periodic work.
        val request = PeriodicWorkRequest.Builder(
            FitnessWork::class.java,
            15L,
            TimeUnit.MINUTES
        )
            .setConstraints(WorkerHelper.getDefaultConstraints())
            .addTag("FitnessWork")
            .build()
        WorkManager.getInstance(application).enqueue(request)
        workRequestId =request.id
        // The stored team (a "Select Team" row on a fresh install) and its players.
        workManager.enqueue(OneTimeWorkRequest.Builder(PlayersWork::class.java).build())

        workManager.getWorkInfoByIdLiveData(workRequestId)

        // Also repeated on every Connected event in setReconnectFlow.
        profileStorage.setBandAuth(sdk)

    }
    /**
     * These ids are declared after init, so fitnessRepository is already resolved. asLiveData
     * collects the flow only while the LiveData has an active observer. Their .value, read in
     * onStopSession, therefore stays null unless something observes them.
     */
    val openChallengeId: LiveData<Long?> = fitnessRepository.fitnessDao.flowOpenEventId(1).asLiveData(viewModelScope.coroutineContext)
    val openWorkoutId: LiveData<Long?> = fitnessRepository.fitnessDao.flowOpenEventId(2).asLiveData(viewModelScope.coroutineContext)

    /**
     * The record is built from the step count alone. Calories and distance are recomputed from
     * steps and the stored user's height and weight through the sport module, and the timestamp is
     * the call time. Nothing is saved while currentUser holds no user, and exceptions are logged.
     */
    fun updateActivity(
        steps: Int,
        caloriesKcal: Float,
        kilometres: Float,
        userId: Int
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val storedUser = currentUser.value ?: return@launch
                val timestamp = System.currentTimeMillis()
                val activityScd = FitnessSCD(
                    0L,
                    2,
                    steps,
                    calculateCalories(steps, storedUser),
                    sdk.sdk.sportModule.calculateDistance(steps, computeHeightCm(storedUser), 0),
                    1,
                    steps,
                    timestamp,
                    0L
                )
                fitnessRepository.fitnessDao.saveRecordForState(activityScd, 2)
            }catch (e: Exception) {
                Log.e("MainActivityVM", "error in updateActivity", e)
            }
        }
    }

    /**
     * Stores the reading with type 5 at the caller's timestamp, whereas updateHeartRate stamps the
     * current time.
     */
    fun insertHeartRateDongle(value: Int, timestamp: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                fitnessRepository.insertHeartRate(FitnessHR(0L, 5, value, timestamp, 0L))
            } catch (e: Exception) {
                Log.e("MainActivityVM", "error in insertHeartRateDongle", e)
            }
        }
    }

    /**
     * Only kinds 2 and 3 are stored, each using the kind as the record type and the current time.
     * Kind 3 also signals a connection and runs a repository sync. Any other kind is ignored.
     */
    fun updateHeartRate(
        bpm: Int,
        kind: Int
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                when (kind) {
                    2 -> {
                        fitnessRepository.insertHeartRate(
                            FitnessHR(0L, 2, bpm, System.currentTimeMillis(), 0L)
                        )
                    }

                    3 -> {
                        fitnessRepository.insertHeartRate(
                            FitnessHR(0L, 3, bpm, System.currentTimeMillis(), 0L)
                        )
                        hrConnectEvent.postValue(OneTimeEvent(true))
                        fitnessRepository.sync()
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                Log.e("MainActivityVM", "error in updateHR", e)
            }
        }
    }

    /**
     * Cancels the tagged periodic request and queues a single run in its place; nothing here
     * re-enqueues the periodic one. It also stops the updates delivered to locationCallback.
     */
    fun restartFitnessSync() {
        val workManager = WorkManager.getInstance(getApplication<Application>())
        workManager.cancelAllWorkByTag("FitnessWork")
        workManager.cancelAllWorkByTag(com.norvolia.core.background.FitnessWork::class.java.name)
        val request =OneTimeWorkRequest.Builder(FitnessWork::class.java)
            .setConstraints(WorkerHelper.getDefaultConstraints()).build()
        workManager.enqueue(request)
        locationClient.removeLocationUpdates(locationCallback)
            .addOnCompleteListener(NoOpListener.instance)
    }

    /**
     * Asks once for the last known location and hands the result to LocationSuccessListener with
     * this view model.
     */
    fun refreshLocation() {
        locationClient.lastLocation
            .addOnSuccessListener(LocationSuccessListener(this))
    }

    fun insertSCD(metric: Int, value: Int, timestamp: Long, bpm: Int?) {
        viewModelScope.launch(Dispatchers.IO) {
            // Note that value is passed ahead of metric. From setReconnectFlow, bpm is the band's
            // extra value for sport data and null for sport summaries.
            UpdateScdForBand(this@MainActivityVM, value, metric, timestamp, bpm).invokeSuspend()
        }
    }

    /**
     * The open id for 1 is checked before the open id for 2. When neither is known, nothing is
     * stopped. The stop result is posted to the matching stop event after setSessionActive(true).
     */
    fun onStopSession() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (openChallengeId.value != null) {
                    val sessionResult = sessionRepository.stopFitness(getApplication<Application>(), "", System.currentTimeMillis(), this)
                    Log.d("MainActivityVM", "stopFitnessActivity $sessionResult")
                    setSessionActive(true)
                    fitnessStopEvent.postValue(OneTimeEvent(sessionResult))
                } else if (openWorkoutId.value != null) {
                    val sessionResult = sessionRepository.stopWorkouts(System.currentTimeMillis())
                    Log.d("MainActivityVM", "stopWorkoutsActivity $sessionResult")
                    setSessionActive(true)
                    workoutStopEvent.postValue(OneTimeEvent(sessionResult))
                }
            } catch (e: Exception) {
                Log.e("MainActivityVM", "error in onStopSession", e)
            }
        }
    }

    fun postFitness() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Both calls run in sequence in one coroutine, so an exception from sync skips
                // postFitness.
                fitnessRepository.sync()
                fitnessRepository.postFitness()
            } catch (e: Exception) {
                Log.e("MainActivityVM", "error in calling postFitness", e)
            }
        }
    }

    fun updateHrPreference(minutes: Int) {
        // The heart-rate service starts in the source the user chose.
        ServiceUtils.defaultMode = minutes
        // No dispatcher is given, so this repository write is launched on the main dispatcher.
        viewModelScope.launch { syncRepository.updateHrPref(minutes) }
    }

    /**
     * As callback overrides, stop reports a "disconnected" status. setActive and setMode raise the
     * connect or disconnect event only for code 2. setRateLimit, setStatus and updateProgress do
     * nothing.
     */
    override fun stop() {
        statusEvent.postValue(OneTimeEvent("disconnected"))
    }

    /**
     * Fixed answers to the callback: type 2 here, and 2 minutes from getIntervalMinutes.
     */
    override fun getType(): Int {
        return 2
    }

    override fun getTaskFactory(): BluetoothHelper {
        return eventBridge
    }

    override fun setActive(activeKind: Int) {
        if (activeKind == 2) {
            hrConnectEvent.postValue(
                OneTimeEvent(true)
            )
        }
    }

    override fun setRateLimit(limitMillis: Int) {
    }

    override fun getIntervalMinutes(): Int {
        return 2
    }

    override fun setMode(modeCode: Int) {
        if (modeCode == 2) {
            hrDisconnectEvent.postValue(
                OneTimeEvent(true)
            )
        }
    }

    /**
     * Forwards the summary unchanged to observers of summaryEvent.
     */
    override fun reportSummary(summary: SessionSummary) {
        summaryEvent.postValue(OneTimeEvent(summary))
    }

    override fun setStatus(statusCode: Int) {
    }

    /** Google Fit's totals of the day. */
    override fun reportTotals(steps: Int, calories: Float, distance: Float, type: Int) = updateActivity(steps, calories, distance, type)

    /**
     * The type becomes updateHeartRate's kind, so only types 2 and 3 are stored. reportTotals, by
     * contrast, passes its type as updateActivity's userId.
     */
    override fun reportHeartRate(beats: Int, type: Int) = updateHeartRate(beats, type)

    override fun updateProgress(progress: Int, elapsedMillis: Long) {
    }

    /**
     * A missing or non-integer weight becomes 55. With weightMeasure "lb", 150 gives 150 / 2.205 =
     * 68.03, truncated to 68 kg. The module returns text, and text that does not parse yields 0f.
     */
    fun calculateCalories(steps: Int, storedUser: User): Float {
        val sportModule = sdk.sdk.sportModule
        val heightCm = computeHeightCm(storedUser)
        val weightKgInt = storedUser.weight?.toIntOrNull() ?: 55
        // the sport module expects the weight in kilograms
        val weightKg = if ("lb".equals(storedUser.weightMeasure, true)) (weightKgInt / 2.205).toInt() else weightKgInt
        val caloriesStr = sportModule.calculateCaloriesText(steps, heightCm, weightKg)
        return caloriesStr.toFloatOrNull() ?: 0f

    }

    /**
     * A missing or non-integer height becomes 165 before the unit check. With heightMeasure
     * "feet", 6 gives 6 × 30.48 = 182.88, truncated to 182 cm. Any other unit is taken as
     * centimetres.
     */
    fun computeHeightCm(storedUser: User): Int  {
        val raw = storedUser.height?.toIntOrNull() ?: 165
        val cm = if ("feet".equals(storedUser.heightMeasure, true)) (raw * 30.48).toInt() else raw
        return cm
    }

    /**
     * Only the first location in each result is saved, and an empty result is ignored.
     * restartFitnessSync removes this callback.
     */
    val locationCallback = object : LocationCallback() {
        override fun onLocationResult(res: LocationResult) {
            if (res.locations.isEmpty()) return
            val location = res.locations[0]
            viewModelScope.launch {
                syncRepository.updateLocation(location.latitude, location.longitude)
            }
        }
    }

    /**
     * Each call starts a new collector in viewModelScope on the main dispatcher. It runs until the
     * view model is cleared, so calling this again adds another collector.
     */
    fun setReconnectFlow(flow: Flow<BandEvent>) {
        viewModelScope.launch {
            flow.collect { event ->
                when (event) {
                    is BandEvent.Steps -> insertSteps(event.steps, event.calories, System.currentTimeMillis())
                    // busyEvent becomes true on Connected and false on Disconnected, ConnectFailed
                    // and ConnectTimeout. Connecting, Idle and unlisted events change nothing.
                    BandEvent.Connection.Disconnected -> busyEvent.postValue(OneTimeEvent(false))
                    BandEvent.Connection.Connected -> {
                        busyEvent.postValue(OneTimeEvent(true))
                        // On each connection, the SDK is authorised again and pending fitness data
                        // is synced and posted.
                        profileStorage.setBandAuth(sdk)
                        postFitness()
                    }
                    BandEvent.Connection.Connecting -> {}
                    BandEvent.ConnectFailed -> busyEvent.postValue(OneTimeEvent(false))
                    BandEvent.ConnectTimeout -> busyEvent.postValue(OneTimeEvent(false))
                    is BandEvent.HeartRateText -> heartRateLabel.postValue(event.text)
                    is BandEvent.HeartRate -> insertHeartRateHistory(event.value, event.timestamp)
                    is BandEvent.SportData -> insertSCD(event.type, event.value, event.timestamp, event.extra)
                    is BandEvent.SportSummary -> insertSCD(event.type, event.value, event.timestamp, null)
                    is BandEvent.Measurement -> insertMeasurement(event.kind, event.value, System.currentTimeMillis())
                    is BandEvent.Idle -> {}
                    is BandEvent.Battery -> {
                        preferences.setBatteryPercentage(event.percentage)
                        // A null battery state is stored as an empty string.
                        preferences.setBatteryState(event.state ?: "")
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * These helpers only move the work to the IO dispatcher. Unlike updateActivity, they have no
     * try/catch of their own.
     */
    private fun insertSteps(steps: Int, calories: Int, timestamp: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            fitnessRepository.insertSteps(steps, calories, timestamp)
        }
    }

    private fun insertHeartRateHistory(value: Int, timestamp: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // The task receives this view model along with the reading.
            InsertHeartRateHistoryTask(value, timestamp, this@MainActivityVM)()
        }
    }

    private fun insertMeasurement(kind: Int, value: Int, timestamp: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            InsertBloodPressureTask(kind, value, timestamp, this@MainActivityVM)()
        }
    }

    /**
     * Uses postValue, so it can be called from the IO coroutines, as onStopSession does.
     */
    fun setSessionActive(sessionActive: Boolean) {
        sessionActiveEvent.postValue(OneTimeEvent(sessionActive))
    }
}
