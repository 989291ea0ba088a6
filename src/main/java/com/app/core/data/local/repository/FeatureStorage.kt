package com.app.core.data.local.repository

import android.content.Context
import android.content.SharedPreferences

/** The band's settings as the app last set them, and its battery as the band last reported it. */
class FeatureStorage(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("band_settings", Context.MODE_PRIVATE)

    fun isHandWashEnabled() = prefs.getBoolean("HAND_WASH_KEY", false)

    fun isLostProtectEnabled() = prefs.getBoolean("LOST_PROTECT_KEY", false)

    fun isTouchFaceEnabled() = prefs.getBoolean("TOUCH_FACE_KEY", false)

    fun getVibrate() = prefs.getBoolean("VIBRATE_KEY", false)

    fun getSedentary() = prefs.getInt("SEDENTARY_KEY", 0)

    fun setSedentary(minutes: Int) = prefs.edit().putInt("SEDENTARY_KEY", minutes).apply()

    fun getSensitivity() = prefs.getInt("SENSITIVITY_KEY", 1)

    fun setSensitivity(level: Int) = prefs.edit().putInt("SENSITIVITY_KEY", level).apply()

    /** One bit per display item of the band, set while the item is shown. */
    fun displayBits() = prefs.getLong("DISPLAY_SETTINGS_KEY", 0L)

    fun isEnabled(argId: Int) = displayBits() and (1L shl argId) != 0L

    fun isNotifyEnabled(defId: Int) = prefs.getBoolean("NOTIFY_$defId", false)

    fun setNotify(defId: Int, enabled: Boolean) = prefs.edit().putBoolean("NOTIFY_$defId", enabled).apply()

    fun getAlarmJson() = prefs.getString("ALARM_KEY", "") ?: ""

    fun setBatteryPercentage(percentage: Int) = prefs.edit().putInt("BATTERY_PERCENTAGE_KEY", percentage).apply()

    /** Kept as the band's code (0 charging, 1 charged, 2 not charging), which getBatteryState reads. */
    fun setBatteryState(state: String) =
        prefs.edit().putInt("BATTERY_STATE_KEY", listOf("Charging", "Charged").indexOf(state).let { if (it < 0) 2 else it }).apply()
}
