package com.norvolia.core.foreground.service

import android.app.Notification
import android.provider.Telephony
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import app.fitness.ble.BandSdkService
import com.app.core.data.local.repository.FeatureStorage

/**
 * Forwards the phone's SMS and the notifications of the messaging apps the band knows to the band,
 * for each kind the user turned on (DevicesModule.setSMSNotify / setOtherAppMsgNotify).
 */
class NotificationService : NotificationListenerService() {
    override fun onNotificationPosted(notification: StatusBarNotification) {
        val sender = notification.notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: return
        val featureStorage = FeatureStorage(this)
        val features = BandSdkService.getInstance(this).sdk.featureController
        val app = notification.packageName
        if (app == Telephony.Sms.getDefaultSmsPackage(this) || app in SMS_APPS) {
            if (featureStorage.isNotifyEnabled(SMS_NOTIFY_ENABLE)) features.setSmsNotify(sender)
        } else {
            val appType = APP_TYPES[app] ?: return
            if (featureStorage.isNotifyEnabled(appType)) features.setOtherAppNotify2(appType, sender)
        }
    }

    companion object {
        /** DevicesModule.SMS_NOTIFY_ENABLE */
        private const val SMS_NOTIFY_ENABLE = 17
        private val SMS_APPS = setOf("com.google.android.apps.messaging", "com.android.mms", "com.samsung.android.messaging")

        /** The band's app types, as DevicesModule names them. */
        private val APP_TYPES = mapOf(
            "com.tencent.mm" to 1, "com.tencent.mobileqq" to 2, "com.facebook.katana" to 3, "com.twitter.android" to 4,
            "com.whatsapp" to 5, "com.instagram.android" to 6, "jp.naver.line.android" to 7
        )
    }
}
