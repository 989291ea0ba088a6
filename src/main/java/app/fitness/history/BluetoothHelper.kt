package app.fitness.history

import android.app.Activity
import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataType

/**
 * The Google Fit helper (despite its name): whether the Google account has granted reading the
 * fitness data, asking for it, and running the history reads whose results go to the callback.
 */
class BluetoothHelper(@Suppress("UNUSED_PARAMETER") callback: HistoryCallback) {

    /** True when a Google account has granted reading steps, calories, distance and heart rate. */
    fun isAvailable(context: Context): Boolean =
        GoogleSignIn.hasPermissions(GoogleSignIn.getAccountForExtension(context, fitnessOptions), fitnessOptions)

    /** Asks for the Google Fit permission unless it is granted; the answer comes to the activity's result. */
    fun requestPermissions(activity: Activity, requestCode: Int) {
        if (!isAvailable(activity)) {
            GoogleSignIn.requestPermissions(
                activity, requestCode, GoogleSignIn.getAccountForExtension(activity, fitnessOptions), fitnessOptions
            )
        }
    }

    /** The history client of the account, or null while the permission isn't granted. */
    fun historyClient(context: Context): HistoryClient? =
        if (isAvailable(context)) Fitness.getHistoryClient(context, GoogleSignIn.getAccountForExtension(context, fitnessOptions)) else null

    fun runTask(task: HistoryReader) {
        task.read()
    }

    companion object {
        @JvmField
        val fitnessOptions: FitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
            .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_READ)
            .build()
    }
}
