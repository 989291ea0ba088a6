package app.fitness.heartrate

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.norvolia.core.foreground.service.HRService
import com.norvolia.core.foreground.service.SCDService

/**
 * Binds and stops the fitness services (HRService for heart rate, SCDService for steps) and carries
 * their events to the activity's observers, which start the collection.
 */
object ServiceUtils {
    enum class ServiceState { STARTED, STOPPING, STOPPED }

    enum class ServiceCommand { STOP, HR_STOP }

    @JvmField val heartRateEvents = MutableLiveData<Pair<Boolean, FitnessService.ActivityType>>()
    @JvmField val sensorEvents = MutableLiveData<Boolean?>()
    @JvmField val commandEvents = MutableLiveData<ServiceCommand>()
    @JvmField var state = ServiceState.STOPPED
    @JvmField var reBind = false
    @JvmField var caller = FitnessService.ActivityType.FanFit
    @JvmField var heartRateService: FitnessService? = null
    @JvmField var defaultMode = 1
    @JvmField var sessionListener: SessionListener? = null
    @JvmField var sessionProvider: SessionProvider? = null
    @JvmField var connectionId: Long? = null
    /** A session asked for before the heart-rate service was bound; it starts once it is. */
    @JvmField var pendingStart: FitnessService.ActivityType? = null
    lateinit var mService: SCDService

    @JvmField
    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            connected((binder as? FitnessService.ServiceBinder)?.service ?: return)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            heartRateService = null
        }
    }

    private val sensorConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            connected((binder as? FitnessService.ServiceBinder)?.service ?: return)
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /** A bound step service is set up by the sensor observer; a heart-rate service bound again to stop ends its collection. */
    fun connected(service: FitnessService) {
        if (service is SCDService) {
            mService = service
            sensorEvents.value = true
            return
        }
        heartRateService = service
        if (reBind) {
            service.stopCollecting()
            reBind = false
            state = ServiceState.STOPPED
        }
        pendingStart?.let { heartRateEvents.value = Pair(true, it) }
        pendingStart = null
    }

    /** A tap on a notification whose action (or "action" extra) names a command runs it. */
    @JvmStatic
    fun handleIntent(action: String?, extras: Bundle?) {
        val command = ServiceCommand.values().firstOrNull { it.name == action || it.name == extras?.getString("action") }
        Log.d("DeviceServiceUtils", "handleIntent $action $command")
        if (command != null) commandEvents.value = command
    }

    fun bindViewModel(listener: SessionListener) {
        sessionListener = listener
    }

    /** Attaches the listener and binds the heart-rate service in the default mode. */
    fun syncService(context: Context, listener: SessionListener) {
        bindViewModel(listener)
        HRService.bindService(context, serviceConnection, defaultMode)
    }

    /** Binds the step service in the given mode; once bound, sensorEvents sets it up. One bound in another mode is let go first. */
    fun startService(context: Context, mode: Int) {
        if (sensorEvents.value == true && mService.mode != mode) stopService(context)
        context.bindService(
            Intent(context, SCDService::class.java).putExtra(FitnessService.EXTRA_MODE, mode),
            sensorConnection, Context.BIND_AUTO_CREATE
        )
    }

    fun stopService(context: Context) {
        if (!::mService.isInitialized) return
        mService.stopService()
        sensorEvents.value = false
        unbind(context, sensorConnection)
    }

    fun setConnectionId(id: Long) {
        connectionId = id
    }

    /** Ends the heart-rate collection and lets go of the heart-rate service. */
    fun cleanup(context: Context) {
        heartRateService?.stopCollecting()
        heartRateService = null
        state = ServiceState.STOPPED
        unbind(context, serviceConnection)
    }

    /** Lets go of the step service, of the listeners of the activity and of its last command and heart-rate start (a new activity doesn't run them again). */
    fun release(context: Context) {
        stopService(context)
        sessionListener = null
        sessionProvider = null
        commandEvents.value = null
        heartRateEvents.value = null
    }

    private fun unbind(context: Context, connection: ServiceConnection) {
        try {
            context.unbindService(connection)
        } catch (e: IllegalArgumentException) {
            Log.d("DeviceServiceUtils", "not bound")
        }
    }
}
