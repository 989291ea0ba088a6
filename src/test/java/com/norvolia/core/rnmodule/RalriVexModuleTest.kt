package com.norvolia.core.rnmodule

import app.ralrivex.repository.FitnessRepository
import app.fitness.model.FitnessSCD
import com.facebook.react.bridge.WritableMap
import com.norvolia.core.AppTest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RalriVexModuleTest : AppTest() {
    @Before
    fun open() {
        startActivity()
    }

    @Test
    fun tapsAddUpInTheFanEngagementTotals() {
        val ralriVex: RalriVexModule = module("RalriVexModule")
        ralriVex.updateTapCount(3.0, 701.0)
        until { (Answer().also { ralriVex.getRalriVexData(it) }.first() as WritableMap).toHashMap()["totalTapCount"] == 3.0 }
    }

    @Test
    fun theBaselineHeartRateRejectsABadRange() {
        val fanFit: FanFitModule = module("FanFitModule")
        assertEquals("invalid-input: Start Timestamp invalid", Answer().also { fanFit.getBHRForRange(0.0, 5.0, it) }.first())
        assertEquals("invalid-input: End Timestamp invalid", Answer().also { fanFit.getBHRForRange(5.0, 0.0, it) }.first())
        assertEquals("empty-result: Baseline HR is not available", Answer().also { fanFit.getBHRForRange(1.0, 2.0, it) }.first())
    }

    @Test
    fun stepsReachJsWithTheirCaloriesAndDistance() {
        val fanFit: FanFitModule = module("FanFitModule")
        fanFit.startFanFitSteps()
        io { get<FitnessRepository>().fitnessDao.insertRecord(FitnessSCD(0L, 2, 1200, 48.5f, 0.9f, 1, 1200, System.currentTimeMillis(), 0L)) }
        until { events.any { it.first == "onFitnessSummary" && it.second.toString().contains("\"calories\":48.5") } }
    }
}
