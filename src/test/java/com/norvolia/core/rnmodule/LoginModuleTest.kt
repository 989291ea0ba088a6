package com.norvolia.core.rnmodule

import android.app.NotificationManager
import app.ralrivex.repository.HomeRepository
import com.norvolia.core.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginModuleTest : AppTest() {
    private lateinit var login: LoginModule
    private val home get() = get<HomeRepository>()

    @Before
    fun open() {
        startActivity()
        login = module("LoginModule")
    }

    private fun signIn(token: String?): Any? = Answer().also { login.insertOrUpdate(token, "2030-01-01T00:00:00Z", "Ana", 3.0, it) }.first()

    @Test
    fun aSignInKeepsTheUserWithTheServersSidAndANullTokenIsRefused() {
        assertEquals(false, signIn(null))
        assertEquals(true, signIn("token-sid"))
        until { (io { home.currentUser() }?.sid ?: 0L) > 0L }
    }

    @Test
    fun aNotificationIsPostedWithItsTapExtras() {
        login.createNotification("Goal!", null, "Reds scored", "STOP")
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("FP_NOTIFICATION_CHANNEL", posted.channelId)
        assertEquals("STOP", shadowOf(posted.contentIntent).savedIntent.getStringExtra("action"))
    }
}
