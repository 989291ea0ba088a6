/*
 * Holds the fan-engagement totals and score sent to JavaScript; every field is a Double, and the
 * secondary constructor widens the Int counts and Float score.
 */
package com.norvolia.core.rnmodule

data class RalriVexData(
    var totalTapCount:Double,
    var totalWaveCount:Double,
    var totalWhistleEarned:Double,
    var totalWhistleRedeemed:Double,
    var feScore:Double
) {
    /** The fan-engagement summary's counts and score, as JS numbers. */
    constructor(tapCount: Int, waveCount: Int, whistleEarned: Int, whistleRedeemed: Int, score: Float) :
        this(tapCount.toDouble(), waveCount.toDouble(), whistleEarned.toDouble(), whistleRedeemed.toDouble(), score.toDouble())
}
