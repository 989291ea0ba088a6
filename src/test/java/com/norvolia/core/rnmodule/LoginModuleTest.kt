/*
 * Checks LoginModule and TeamModule through the bridge: sign-in, notifications, team choice,
 * profile updates and account deletion. @Before starts the activity and resolves LoginModule once
 * per test, and signIn wraps insertOrUpdate so that its single answer comes back as a plain value.
 * Tests then poll the repository or the backend's posted bodies until the module's effect shows.
 */
package com.norvolia.core.rnmodule

import android.app.NotificationManager
import com.facebook.react.bridge.WritableNativeArray
import app.ralrivex.repository.HomeRepository
import com.norvolia.core.AppTest
import org.junit.Assert.assertEquals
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

    /**
     * The default expiry is a full UTC timestamp; passing any other string tests how the module
     * parses it.
     */
    private fun signIn(token: String?, expires: String = "2030-01-01T00:00:00Z"): Any? =
        Answer().also { login.insertOrUpdate(token, expires, "Ana", 3.0, it) }.first()

    @Test
    fun aSignInKeepsTheUserWithTheServersSidAndItsUtcExpiryAndANullTokenOrABadExpiryIsRefused() {
        // A null token answers false.
        assertEquals(false, signIn(null))
        // A date with no time of day or zone is refused as well.
        assertEquals(false, signIn("token-sid", "2030-01-01"))
        assertEquals(true, awayFromUtc { signIn("token-sid") })
        // The expected millis are the default expiry's instant read as UTC; the sign-in ran inside
        // awayFromUtc, so the device's zone must not shift the value.
        assertEquals(1_893_456_000_000L, home.events.replayCache.single().peekContent())
        until { (io { home.currentUser() }?.sid ?: 0L) > 0L }
    }

    @Test
    fun aNotificationIsPostedWithItsTapExtras() {
        login.createNotification("Goal!", null, "Reds scored", "STOP")
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("FP_NOTIFICATION_CHANNEL", posted.channelId)
        assertEquals("STOP", shadowOf(posted.contentIntent).savedIntent.getStringExtra("action"))
        login.createNotification("Full time", null, "Reds won", "HR_STOP")
        // Calling single() after a second post shows that the second notification replaced the
        // first rather than sitting beside it.
        val next = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("HR_STOP", shadowOf(next.contentIntent).savedIntent.getStringExtra("action"))
    }

    @Test
    fun aChosenTeamIsAnnouncedAndItsPlayersAnswerOnce() {
        val teams = module<TeamModule>("TeamModule")
        signedInFromJs("token-team")
        login.insertTeam(7.0, Answer())
        until { events.any { it == ("loginModuleEvent" to true) } }
        // The default team answers the chosen id 7 together with the name Select Team.
        assertEquals("""{"teamid": 7, "teamname":"Select Team"}""", Answer().also { teams.getDefaultTeam(it) }.first())
        until { io { home.ralriVexDao.getPlayers() }.size == 3 }
        val players = Answer().also { teams.getPlayers(it) }
        assertEquals(3, (players.first() as WritableNativeArray).toArrayList().size)
        io { home.ralriVexDao.createPlayer(1) }
        // This gives a newly created player time to cause a second answer; the Answer must still
        // hold one value, which shows that getPlayers answers only once.
        Thread.sleep(200)
        assertEquals(1, players.values.size)
    }

    @Test
    fun aProfileUpdateReachesTheSignedInUser() {
        signedInFromJs("token-profile")
        login.updateUserProfile(31.0, "F", "170", "cm", "60", null, null, "ana@mail.example", "Porto")
        until { io { home.currentUser() }!!.city == "Porto" }
        val user = io { home.currentUser() }!!
        // Age comes back as the integer 31 from the 31.0 passed in, and weight stays null even
        // though 60 was among the arguments.
        assertEquals(listOf<Any?>(31, "170", "cm", null, "ana@mail.example"), listOf(user.age, user.height, user.heightMeasure, user.weight, user.email))
    }

    @Test
    fun aDeletedUserIsDeactivatedAndForgotten() {
        signedInFromJs("token-delete")
        val deactivations = server.posted("/api/User/DeactiveUser").size
        assertEquals(true, Answer().also { login.deleteUser(it) }.first())
        until { server.posted("/api/User/DeactiveUser").size == deactivations + 1 }
        // Once the backend has received the deactivation, no current user is left.
        assertEquals(null, io { home.currentUser() })
    }
}
