package com.norvolia.core.db.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With id 0 on insert, Room assigns the next id; lastSynced is indexed for lookups by sync time.
 */
@Entity(tableName = "state_table")
data class StateSteps(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val state: Int,
    val stateString: String,
    val lastUpdated: Long,
    @ColumnInfo(index = true) val lastSynced: Long
)
