/*
 * Holds step, calorie and distance values plus a status flag and error text.
 */
package com.norvolia.core.rnmodule

 data class SCDDetails(
    var stepCount: Double?,
    var calories: Double?,
    var distance: Double?,
    var distanceUnit: String?,
    var status: Boolean,
    var error: String?
)
