/*
 * Checks the database's DAOs against an in-memory database: step records saved from cumulative
 * readings, heart-rate groups and blood-pressure summaries stored once, state steps that leave the
 * pending list once marked synced, and fan-engagement counters. Each test saves its data, reads it
 * back through the DAO and, where sync applies, hands the rows to the DAO's sync marking, then
 * checks lastSynced or the pending list afterwards.
 */
package com.norvolia.core.db.local

import androidx.room.Room
import app.fitness.model.FitnessBP
import app.fitness.model.FitnessHR
import app.fitness.model.FitnessSCD
import com.norvolia.core.db.local.entity.StateSteps
import com.norvolia.core.db.local.entity.json.FEDetails
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets its own empty database.
     * Main-thread queries are allowed because runBlocking runs the DAO calls on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, NorvoliaDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun close() {
        db.close()
    }

    @Test
    fun stepRecordsKeepTheChangeSinceTheCheckpoint() = runBlocking {
        val dao = db.syncDao()
        val now = System.currentTimeMillis()
        dao.saveRecordForState(FitnessSCD(0, 2, 1200, 50f, 0.9f, 1, 1200, now, 0L), 2)
        dao.saveRecordForState(FitnessSCD(0, 2, 1500, 60f, 1.1f, 1, 1500, now + 1000, 0L), 2)
        val records = dao.getRecordsBetween(now, now + 1000)
        // The second reading is stored as its change since the first, 1500 - 1200 = 300, while the
        // total stays at the last reading, 1500.
        assertEquals(listOf(1200, 300), records.map { it.steps })
        assertEquals(1500L, dao.getStepsTotal())

        dao.saveAllSteps(records, emptyList(), emptyList())
        val synced = dao.getRecordsBetween(now, now + 1000)
        assertEquals(records.map { it.recordId }, synced.map { it.recordId })
        // Marking synced keeps the same rows, matched by recordId, and gives each a positive
        // lastSynced.
        assert(synced.all { (it.lastSynced ?: 0L) > 0L })
    }

    @Test
    fun heartRateAndBloodPressureAreStoredOnceAndMarkedSynced() = runBlocking {
        val dao = db.syncDao()
        val hr = FitnessHR(0, 1, 72, 1_000L, 0L)
        dao.processGroup(hr)
        // The same group and the same event are each saved twice, yet only one row of each comes
        // back.
        dao.processGroup(hr)
        val bp = FitnessBP(0, 1, 120, 80, 1_000L, 0L)
        dao.saveEvent(bp)
        dao.saveEvent(bp)
        val groups = dao.getGroupsBetween(0, 2_000)
        val summaries = dao.getSummariesBetween(0, 2_000)
        assertEquals(1, groups.size)
        assertEquals(1, summaries.size)

        dao.saveAllSteps(emptyList(), groups, summaries)
        assertEquals(listOf(true), dao.getGroupsBetween(0, 2_000).map { (it.lastSynced ?: 0L) > 0L })
        assertEquals(listOf(true), dao.getSummariesBetween(0, 2_000).map { (it.lastSynced ?: 0L) > 0L })
        assertEquals(72, dao.averageHeartRate(0, 2_000).heartRate)
    }

    @Test
    fun stateStepsAreUploadedOnceMarkedSynced() = runBlocking {
        val dao = db.syncDao()
        dao.saveStateSteps(StateSteps(0, 1, """{"steps":500,"far":20}""", 1_000L, 0L))
        dao.saveStateSteps(StateSteps(0, 1, """{"steps":520,"far":21}""", 1_000L, 0L))
        val pending = dao.getAllStateSteps()
        // Both saves share the timestamp 1000, and only the later string is left pending.
        assertEquals(listOf("""{"steps":520,"far":21}"""), pending.map { it.stateString })

        dao.markStateStepsSynced(pending.map { it.id })
        assertEquals(0, dao.getAllStateSteps().size)
    }

    @Test
    fun fanEngagementCountersAccumulate() = runBlocking {
        val dao = db.stateDao()
        dao.upsertCounts(5, 1, 2)
        dao.upsertCounts(3, 1, 2)
        val details = FEDetails(points = 40, fescore = 2.5f, tapcounts = 4, wavecounts = 6, whistlesredeemed = 1, whistlecounts = 9)
        dao.saveDetails(details)
        val summary = dao.getSummary()
        assertEquals(8, summary.totalTapCount)
        assertEquals(40L, summary.totalPoints)
        // Taps add up across the two upserts, 5 + 3 = 8, while points and wave count come back as
        // the saved details give them.
        assertEquals(6, summary.waveCount)
    }
}
