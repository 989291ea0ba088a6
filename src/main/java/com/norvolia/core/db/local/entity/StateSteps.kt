package com.norvolia.core.db.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With id 0 on insert, Room assigns the next id.
 */
@Entity
data class StateSteps(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val state: Int,
    val stateString: String,
    val lastUpdated: Long,
    val lastSynced: Long
)
