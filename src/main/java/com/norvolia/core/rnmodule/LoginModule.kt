/*
 * Exposes user account, team, notification and in-app update operations to React Native
 * JavaScript. Data calls run on the module's coroutine scope on the IO dispatcher and go through a
 * repository, local storage and a band service resolved lazily from Koin. The update path starts
 * with checkUpdate, which creates the Play update manager and registers this module as its install
 * listener. Install state callbacks, host resume and activity results then act on that same
 * manager. Construction registers the activity result and lifecycle listeners, and host destroy
 * unregisters the install listener.
 */
package com.norvolia.core.rnmodule

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.norvolia.core.MainActivity
import com.norvolia.core.R
import com.norvolia.core.db.local.NorvoliaDatabase
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.gms.tasks.Task

import app.ralrivex.repository.RalriVexUpdateTask
import app.ralrivex.repository.HomeRepository
import app.ralrivex.repository.LocalStorage
import app.fitness.ble.BandSdkService
import app.activity.observers.NotificationImageLoader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class LoginModule(reactContext: ReactApplicationContext) : AbstractRNModule(reactContext),
    KoinComponent, InstallStateUpdatedListener, LifecycleEventListener {

    override fun getName(): String {
        return "LoginModule"
    }

    /**
     * Resolved from Koin on first access, not at construction. InsertOrUpdateJob reaches this,
     * storage and sdkManager through the module.
     */
    val homeRepository: HomeRepository by lazy {
        get()
    }

    val storage: LocalStorage by lazy {
        get()
    }
    val sdkManager: BandSdkService by lazy {
        get()
    }

    /**
     * JavaScript numbers arrive as Double, so the job truncates type to Int, turning 3.0 into 3.
     * The result is reported through callback, not returned.
     */
    @ReactMethod
    fun insertOrUpdate(
        tokenId: String?,
        tokenExpires: String?,
        displayName: String?,
        type: Double,
        callback: Callback
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            InsertOrUpdateJob(
                tokenId = tokenId,
                tokenExpires = tokenExpires,
                displayName = displayName,
                module = this@LoginModule,
                callback = callback,
                type = type
            ).run(
                scope = this
            )
        }
    }

    @ReactMethod
    fun insertTeam(id: Double, callback: Callback) {
        coroutineScope.launch(Dispatchers.IO) {
            // The team id arrives as a Double and is truncated to Long, so 42.0 becomes 42.
            homeRepository.setTeam(teamId = id.toLong())
            // The update task runs on the database disk executor, apart from this coroutine, so
            // the collection below does not wait for it.
            NorvoliaDatabase.diskExecutor.execute(RalriVexUpdateTask(homeRepository))
            // collectLatest suspends here until the flow completes or the scope is cancelled. Each
            // non-empty team collection it receives sends another event to JavaScript.
            homeRepository.teamFlow().collectLatest {
                InsertTeamEmitter(module = this@LoginModule).emit(
                    helloDataCollect = it
                )
            }
        }
    }

    @ReactMethod
    fun updateUserProfile(
        age: Double,
        gender: String?,
        height: String?,
        heightMeasure: String?,
        weight: String?,
        weightMeasure: String?,
        mobile: String?,
        email: String?,
        city: String?
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            // Users without a positive server id are left untouched: a null sid counts as 0, and
            // the elvis return ends the coroutine without writing. Age is truncated, so 30.9
            // becomes 30, and a value of 0 or below keeps the stored age.
            val user = homeRepository.currentUser()
                // only users with a server id are updated
                ?.takeIf { (it.sid ?: 0L) > 0L }
                ?.also { user ->
                    age.toInt().takeIf { it > 0 }?.let { user.age = it }

                    gender?.let { user.gender = it }

                    // Weight and its unit are written only as a pair. A weight without
                    // weightMeasure is ignored, and a null weight leaves both fields as they were.
                    weight?.let {
                        it.takeIf { weightMeasure != null }
                            ?.let {
                                user.weight = it
                                user.weightMeasure = weightMeasure
                            }
                    }

                    // Height follows the same pairing rule as weight.
                    height?.let {
                        it.takeIf { heightMeasure != null }
                            ?.let {
                                user.height = it
                                user.heightMeasure = heightMeasure
                            }
                    }

                    // For these fields and gender, null keeps the current value, while an empty
                    // string still overwrites it.
                    mobile?.let { user.mobile = it }
                    email?.let { user.email = it }
                    city?.let { user.city = it }
                } ?: return@launch

            // Reached only when a qualifying user was found; the changes made in the also block
            // are persisted here.
            homeRepository.updateUser(user)
        }
    }

    /**
     * Number of days an available update may be stale before checkUpdate asks for an immediate
     * update instead of a flexible one.
     */
    private val STALE_DAYS = 1
    /**
     * Null until checkUpdate runs, so onHostResume does nothing before then. Each checkUpdate call
     * replaces it.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Request code passed to every update flow start and matched in the activity result listener.
     */
    private var MY_REQUEST_CODE = 0

    @ReactMethod
    fun init() {
    }

    @ReactMethod
    fun createNotification(title: String, image: String?, desc: String?, notifyAction: String?) {
        val context = currentActivity as FragmentActivity
        val intentExtras = Bundle()
        intentExtras.putString("body", desc)
        intentExtras.putString("title", title)
        intentExtras.putString("image", image)
        intentExtras.putString("action", notifyAction)
        // The body text falls back to the title when desc is null.
        val notificationText = desc ?: title
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtras(intentExtras)
        // SINGLE_TOP lets an already open MainActivity at the top receive the extras instead of
        // stacking a new instance.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification replaces the extras
        // of the same pending intent.
        val pIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        // Channels exist only from Android O on. Creating a channel again with an existing id does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.coresdk_channel_name)
            val description = context.getString(R.string.coresdk_channel_desc)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("FP_NOTIFICATION_CHANNEL", name, importance)
            channel.description = description
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager!!.createNotificationChannel(channel)
        }
        // This channel id must match the one created above; older versions ignore it.
        val builder = NotificationCompat.Builder(context, "FP_NOTIFICATION_CHANNEL")
        builder.setSmallIcon(R.drawable.ic_fanplay_logo_symbol)
        builder.setContentTitle(notificationText)
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)

        builder.setContentIntent(pIntent)
        builder.setAutoCancel(true)
        // title is non-null, so this block always runs. The final title is title and the text is
        // desc or title, replacing the title set just above.
        intentExtras.getString("title")?.let {
            builder.setContentTitle(it)
            builder.setContentText(notificationText)
        }
        intentExtras.getString("image")?.let {
            // Blocks the calling thread until the image loader call returns, so whatever it adds
            // to the builder is present before build.
            runBlocking {
                NotificationImageLoader(it, builder)()
            }

        }
        val notificationManagerCompat = NotificationManagerCompat.from(
            context
        )
        val notification = builder.build()
        // A null tag and the fixed id 1 make each notification replace the previous one posted by
        // this method.
        notificationManagerCompat.notify(null, 1, notification)
    }

    /**
     * Picks the flow type. With a staleness of 2 days and immediate updates allowed, STALE_DAYS of
     * 1 is exceeded and an immediate update starts. With a staleness of 1 or unknown, it falls
     * through to a flexible update if that type is allowed.
     */
    private fun checkUpdate(result: AppUpdateInfo) {
        val stalenessDays = result.clientVersionStalenessDays()

        // Request the update.
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            if (stalenessDays != null) {
                if (stalenessDays > STALE_DAYS
                    && result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                ) {
                    // Start an update.
                    try {
                        appUpdateManager!!.startUpdateFlowForResult(
                            result,
                            AppUpdateType.IMMEDIATE,
                            reactContext.currentActivity!!,
                            MY_REQUEST_CODE
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                    // Returning keeps the flexible branch from also starting after an immediate
                    // request, even when that request threw.
                    return
                }
            }
        }
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            && result.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        ) {
            // Otherwise fall back to a flexible update.
            try {
                appUpdateManager!!.startUpdateFlowForResult(
                    result,
                    AppUpdateType.FLEXIBLE,
                    reactContext.currentActivity!!,
                    MY_REQUEST_CODE
                )
            } catch (e: IntentSender.SendIntentException) {
                e.printStackTrace()
            }
        }
    }


    @ReactMethod
    fun checkUpdate() {
        // A manager of an earlier check no longer reports to this module.
        appUpdateManager?.unregisterListener(this)
        // The manager is created fresh on each call and registered before the info request, so
        // install state changes of the flow it starts reach onStateUpdate.
        appUpdateManager = AppUpdateManagerFactory.create(reactContext)
        appUpdateManager!!.registerListener(this)
        val appUpdateInfoTask: Task<AppUpdateInfo> = appUpdateManager!!.appUpdateInfo
        // The result arrives asynchronously, and only a successful info request reaches the
        // private overload.
        appUpdateInfoTask.addOnSuccessListener { result: AppUpdateInfo ->
            checkUpdate(
                result
            )
        }
    }

    /**
     * Called by the manager registered in checkUpdate; only the DOWNLOADED status leads to the
     * restart prompt.
     */
    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) popupSnackbarForCompleteUpdate()
    }

    private fun popupSnackbarForCompleteUpdate() {
        // With no activity there is no view to attach to. onHostResume checks the status again and
        // shows the prompt then.
        if (reactContext.currentActivity == null) {
            return
        }

        // LENGTH_INDEFINITE keeps the prompt on screen until the user acts on it or it is
        // dismissed.
        val snackbar = Snackbar.make(
            reactContext.currentActivity!!.findViewById<View>(android.R.id.content)!!.rootView,
            "An update has just been downloaded.",
            Snackbar.LENGTH_INDEFINITE
        )
        val listener = View.OnClickListener { onCompleteUpdateClicked() }
        snackbar.setAction("RESTART", listener)
        snackbar.setActionTextColor(Color.GREEN)
        snackbar.show()
    }

    private fun onCompleteUpdateClicked() {
        // completeUpdate installs the downloaded update and restarts the app.
        appUpdateManager!!.completeUpdate()
    }

    /**
     * Declared above the init block, so it is already initialized when the block registers it;
     * property initializers and init blocks run in declaration order.
     */
    private val mActivityEventListener: ActivityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(
            activity: Activity,
            requestCode: Int,
            resultCode: Int,
            intent: Intent?
        ) {
            // Results that are not OK are only logged here, and no retry is made.
            if (requestCode == MY_REQUEST_CODE) {
                if (resultCode != Activity.RESULT_OK) {
                    Log.d("LoginModule", "Update flow failed! Result code: " + resultCode)
                }
            }
        }
    }

    /**
     * Runs on every host resume once checkUpdate has created the manager. It shows the restart
     * prompt for an already downloaded update and resumes an immediate flow left in progress.
     */
    override fun onHostResume() {
        appUpdateManager?.let {
            it.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate()
                }
                if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                ) {
                    // If an in-app update is already running, resume the update.
                    try {
                        appUpdateManager!!.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            reactContext.currentActivity!!,
                            MY_REQUEST_CODE
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onHostPause() {
    }

    override fun onHostDestroy() {
        // Unregistering stops install callbacks to a module whose host is gone.
        appUpdateManager?.unregisterListener(this)
        super.onHostDestroy()
    }

    @ReactMethod
    fun deleteUser(promise: Promise) {
        // Deletes the repository user first, then clears every shared preference in storage, and
        // resolves true after both. apply writes the cleared preferences asynchronously.
        coroutineScope.launch(Dispatchers.IO) {
            homeRepository.deleteUser()
            storage.preferences.edit().clear().apply()
            Log.d("UserProfileStorage", "All Shared Pref storage cleared")
            promise.resolve(true)
        }
    }


    init {
        // Lifecycle registration below is what makes onHostResume and onHostDestroy run with the
        // host activity.
        reactContext.addActivityEventListener(mActivityEventListener)
        reactContext.addLifecycleEventListener(this)
    }

}
