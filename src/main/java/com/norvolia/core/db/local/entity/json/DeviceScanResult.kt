package com.norvolia.core.db.local.entity.json

/** A device a scan found (its address and name), or the scan's failure, as JS receives it. */
data class DeviceScanResult(
    val address: String?,
    val status: Boolean,
    val error: String?,
    val name: String?
)
