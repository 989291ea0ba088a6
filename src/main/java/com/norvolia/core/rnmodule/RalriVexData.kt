package com.norvolia.core.rnmodule

/**
 * Gson serializes these property names as the keys of the map sent to JavaScript.
 */
data class RalriVexData(
    var totalTapCount:Double,
    var totalWaveCount:Double,
    var totalWhistleEarned:Double,
    var totalWhistleRedeemed:Double,
    var feScore:Double
)
