/*
 * Runs one heart-rate collection at a time in the foreground. Callers bind it, with the intent's
 * mode extra picking the source, and attach a SessionListener or SessionProvider and a
 * BluetoothHelper. They then call start, which clears any earlier run and launches that mode's
 * collector: a band coroutine, a 30-second Google Fit poll, or the dongle flow. Coroutines share
 * one IO scope and timers share pollTimer, so stopCollecting ends either kind.
 */
package app.fitness.heartrate

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.fitness.ble.BandSdkService
import app.fitness.ble.FastBleManager
import app.fitness.history.BluetoothHelper
import app.fitness.history.HeartRateTask
import app.fitness.history.HistoryCallback
import app.fitness.model.FitnessSCD
import app.fitness.steps.PhoneStepListener
import app.ralrivex.repository.FitnessRepository
import com.google.android.gms.fitness.HistoryClient
import com.norvolia.core.R
import java.util.Timer
import kotlin.concurrent.timer
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The foreground service that collects heart rate for a FanFit or RalriVex session, in the mode
 * it was started with: 1 band, 2 Google Fit, 3 phone, 5 dongle. SCDService extends it for steps.
 */
open class FitnessService : Service(), KoinComponent {
    enum class ActivityType { FanFit, RalriVex }

    /**
     * Picks the source: modes 1, 2 and 5 start a collector in start, and any other mode starts
     * none. It keeps its value when an intent lacks the extra.
     */
    @JvmField var mode = 0
    @JvmField var startMode = 0
    /**
     * 0 while stopped, 1 once start runs, and 2 once startPolling marks Google Fit polling.
     */
    @JvmField var sessionState = 0
    @JvmField var activityType = ActivityType.FanFit
    @JvmField var phoneStepListener: PhoneStepListener? = null
    @JvmField var bluetoothHelper: BluetoothHelper? = null
    private var sessionListener: SessionListener? = null
    private var sessionProvider: SessionProvider? = null
    /**
     * SupervisorJob stops one failed collector from cancelling the scope. stopCollecting can then
     * cancel only the children, and a later start can launch again.
     */
    private val collection = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Shared by the Google Fit poll and the band step timer, so starting one, or stopping, cancels
     * the other.
     */
    private var pollTimer: Timer? = null

    val bandSdkService: BandSdkService get() = get()
    val fitnessRepository: FitnessRepository get() = get()
    val repository: FitnessRepository get() = fitnessRepository
    val sensorType: FastBleManager get() = get()
    val breathingMode get() = mode
    val deviceMode get() = mode

    fun recorder() = fitnessRepository
    fun core() = bandSdkService

    class FitnessClients(@JvmField val historyClient: HistoryClient?)

    fun getFitnessClients() = FitnessClients(bluetoothHelper?.historyClient(this))

    /** Where the Google Fit readings go: the FanFit listener, else the RalriVex provider. */
    fun getHistoryCallback(): HistoryCallback = (sessionListener ?: sessionProvider)!!

    open inner class ServiceBinder : Binder() {
        val service: FitnessService get() = this@FitnessService
    }

    /**
     * Subclasses may return their own binder, but ServiceUtils only accepts a ServiceBinder, so a
     * replacement must extend it.
     */
    open fun createBinder(): Binder = ServiceBinder()

    override fun onBind(intent: Intent?): IBinder {
        mode = intent?.getIntExtra(EXTRA_MODE, mode) ?: mode
        return createBinder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mode = intent?.getIntExtra(EXTRA_MODE, mode) ?: mode
        // The system won't recreate the service after killing it, so callers must bind and start
        // it again.
        return START_NOT_STICKY
    }

    fun attachListener(listener: SessionListener) {
        sessionListener = listener
    }

    fun registerSessionListener(listener: SessionListener) = attachListener(listener)

    fun attachProvider(provider: SessionProvider) {
        sessionProvider = provider
    }

    fun startTask(helper: BluetoothHelper) {
        bluetoothHelper = helper
    }

    fun applyTaskFactory(helper: BluetoothHelper) = startTask(helper)

    /** Marks the Google Fit polling as running; ScdPollTask stops once it is no longer 2. */
    fun startPolling() {
        sessionState = 2
    }

    /** Steps of the band (mode 1): its totals are stored every 30 s while the listener is attached. */
    fun initDeviceSCD(listener: SessionListener) {
        attachListener(listener)
        pollTimer?.cancel()
        // Replaces any running timer, a Google Fit poll included. It stores once at once, then
        // every 30 s, blocking the timer thread for each store.
        pollTimer = timer("FitnessService", false, 0L, 30_000L) { runBlocking { storeSCD() } }
    }

    /** Collects heart rate in the current mode, in the foreground with the session's notification. */
    fun start() {
        // Clears the previous run first, so calling start twice never leaves two collectors or
        // timers running.
        stopCollecting()
        sessionState = 1
        startForeground(NOTIFICATION_ID, notification(runBlocking { getContentText() }))
        // Modes other than 1, 2 and 5 launch nothing but still show the notification.
        when (mode) {
            1 -> collection.launch { InitHrNonStopCoroutine(this@FitnessService, System.currentTimeMillis()).invokeSuspend(this) }
            2 -> pollTimer = timer("FitnessService", false, 0L, 30_000L) {
                // A tick is skipped while the Google Fit permission is missing and the client is
                // null. getHistoryCallback throws if neither a listener nor a provider is
                // attached.
                getFitnessClients().historyClient?.let { bluetoothHelper?.runTask(HeartRateTask(it, getHistoryCallback())) }
            }
            5 -> collection.launch { StartHeartRateFlow(this@FitnessService, this)() }
        }
    }

    /** Ends the collection and leaves the foreground. */
    fun stopCollecting() {
        pollTimer?.cancel()
        pollTimer = null
        collection.coroutineContext.cancelChildren()
        sessionState = 0
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    override fun onDestroy() {
        stopCollecting()
        super.onDestroy()
    }

    /** The notification's text: the latest heart rate stored, while there is one. */
    suspend fun getContentText(): String {
        // Picks this mode's group with the newest lastUpdated; with no groups stored, the generic
        // running text is shown.
        val latest = fitnessRepository.fitnessDao.getGroups(mode).maxByOrNull { it.lastUpdated }
        return if (latest == null) getString(R.string.session_running)
        else getString(R.string.session_heart_rate, latest.heartRate)
    }

    /** Stores the band's current steps, calories and distance as a FitnessSCD of device type 1. */
    suspend fun storeSCD() {
        val band = bandSdkService
        // Nothing is stored while the band reports zero or negative steps.
        if (band.steps <= 0) return
        // Calories that don't parse become 0. Distance keeps only digits and dots before parsing,
        // so "1.25km" gives 1.25 and "1.2.3" gives 0.
        fitnessRepository.fitnessDao.insertRecordIfNew(
            FitnessSCD(0L, 1, band.steps, band.calories?.toFloatOrNull() ?: 0f,
                band.distance?.filter { it.isDigit() || it == '.' }?.toFloatOrNull() ?: 0f, 1, band.steps,
                System.currentTimeMillis(), 0L)
        )
    }

    private fun notification(text: String): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.session_channel_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        // The stop action opens MainActivity with the HR_STOP action, which
        // ServiceUtils.handleIntent turns into a command event.
        val stop = Intent().setClassName(this, "com.norvolia.core.MainActivity").setAction(ServiceUtils.ServiceCommand.HR_STOP.name)
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_fanplay_logo_symbol)
            .setContentTitle(getString(R.string.session_channel_name))
            .setContentText(text)
            .addAction(0, getString(R.string.session_stop),
                PendingIntent.getActivity(this, 0, stop, PendingIntent.FLAG_IMMUTABLE))
            .build()
    }

    companion object {
        const val EXTRA_MODE = "mode"
        private const val CHANNEL_ID = "FP_SESSION_CHANNEL"
        private const val NOTIFICATION_ID = 7

        /**
         * Both helpers start their suspend function directly on the given continuation. They
         * return its result, or COROUTINE_SUSPENDED when it suspends and resumes the continuation
         * later.
         */
        @JvmStatic
        fun accessGetContentText(service: FitnessService, continuation: Continuation<Any?>): Any? =
            service::getContentText.startCoroutineUninterceptedOrReturn(continuation)

        @JvmStatic
        fun accessStoreScd(service: FitnessService, continuation: Continuation<Any?>): Any? =
            service::storeSCD.startCoroutineUninterceptedOrReturn(continuation)
    }
}
