/*
 * Holds the database operations for step records (FitnessSCD), heart-rate readings (FitnessHR),
 * blood-pressure readings (FitnessBP), activity events and per-state step snapshots (StateSteps),
 * plus concrete methods that decide whether an incoming value is inserted, merged into an existing
 * row or skipped. Step saving is built around a checkpoint: findCheckpoint(state) supplies a
 * baseline, and incoming running totals are turned into differences against it. Those differences
 * are then written as a new row or merged into the latest unsynced row. StateSteps snapshots carry
 * a JSON string decoded with the shared json instance and are saved before the step record in
 * saveStateRecord and saveStepsInfo. A lastSynced of 0 or null marks a row as unsynced, which is
 * the only case in which it can still be merged into.
 */
package app.db.dao

import android.util.Log
import androidx.lifecycle.LiveData
import app.fitness.model.FitnessActivity
import app.fitness.model.FitnessBP
import app.fitness.model.FitnessHR
import app.fitness.model.FitnessSCD
import app.fitness.model.HrDuration
import app.fitness.model.ServerEndpoint
import app.fitness.model.SessionRecord
import app.fitness.model.StepDuration
import com.norvolia.core.db.local.entity.StateSteps
import com.norvolia.core.db.local.entity.User
import com.norvolia.core.db.local.entity.json.StateJsonString
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Abstract members supply the raw reads and writes. The concrete methods below combine them and
 * never touch storage directly.
 */
abstract class FitnessDao {
    /**
     * Shared decoder for StateJsonString in saveStateSteps. ignoreUnknownKeys lets stored
     * snapshots carry extra fields, and isLenient accepts relaxed JSON such as unquoted strings.
     */
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    abstract suspend fun insertGroup(value: FitnessHR)

    abstract suspend fun insertSummary(value: FitnessBP)

    abstract suspend fun insertStateSteps(value: StateSteps)

    abstract suspend fun insertEvent(value: FitnessActivity): Long

    abstract suspend fun insertRecord(value: FitnessSCD): Long

    abstract suspend fun updateEvent(value: FitnessActivity)

    abstract suspend fun modifyEvent(value: FitnessActivity)

    abstract suspend fun getEvents(): List<FitnessActivity>

    abstract suspend fun findInfo(sessionId: Int): ServerEndpoint?

    abstract fun findLatestRecord(deviceType: Int): FitnessSCD?

    abstract suspend fun averageHeartRate(
        startTime: Long,
        endTime: Long
    ): HrDuration

    abstract suspend fun getUser(): User?

    abstract suspend fun getAllStateSteps(): List<StateSteps>

    abstract fun observeLatestStateSteps(): LiveData<StateSteps>

    /**
     * processGroup uses this as a second duplicate check next to findLatestGroup. Any non-null
     * result blocks the insert.
     */
    abstract suspend fun requestSync(heartRate: Int, lastUpdated: Long, deviceType: Int)
        : SessionRecord?

    abstract suspend fun requestSyncRetry(heartRate: Int, lastUpdated: Long, deviceType: Int)
        : SessionRecord?

    abstract suspend fun getGroups(deviceType: Int): List<FitnessHR>

    abstract suspend fun findEventAt(
        filterTime: Long
    ): FitnessActivity?

    abstract fun findEventById(recordId: Long): FitnessActivity?

    abstract suspend fun getSummaries(sessionId: Int): List<FitnessBP>

    abstract suspend fun getSummariesBetween(
        startTime: Long,
        endTime: Long
    ): List<FitnessBP>

    abstract fun findSummary(
        systolic: Int,
        diastolic: Int,
        lastUpdated: Long,
        deviceType: Int
    ): FitnessBP?

    abstract fun findLatestGroup(
        heartRate: Int,
        lastUpdated: Long,
        deviceType: Int
    ): FitnessHR?

    abstract fun findLatestGroupRetry(
        heartRate: Int,
        lastUpdated: Long,
        deviceType: Int
    ): FitnessHR?

    abstract fun findStateSteps(
        state: Int,
        lastUpdated: Long
    ): StateSteps?

    abstract fun findLatestStateSteps(
        state: Int,
        lastUpdated: Long
    ): StateSteps?

    abstract fun flowStateSteps(): Flow<List<StateSteps>>

    abstract suspend fun getStepsTotal(): Long

    abstract fun findStateStepsByState(
        state: Int,
        stateString: String,
        lastUpdated: Long
    ): StateSteps?

    abstract suspend fun getRecords(sessionId: Int): List<FitnessSCD>

    /**
     * Returns the baseline whose steps, calories and distance are subtracted from incoming totals.
     * Null means no baseline yet, and the save methods then insert the incoming record unchanged.
     */
    abstract fun findCheckpoint(
        state: Int
    ): StepDuration?

    abstract suspend fun getRecordCount(): Long

    abstract suspend fun getOpenEventId(
        state: Int
    ): Long

    abstract fun flowOpenEventId(state: Int): Flow<Long>

    abstract fun flowRecords(): Flow<FitnessSCD>

    abstract fun observeLatestRecord(): LiveData<FitnessSCD>

    abstract fun observeCount(): LiveData<Long>

    abstract suspend fun findRecordAt(recordId: Long): FitnessSCD?

    abstract suspend fun getGroupsBetween(
        startTime: Long,
        endTime: Long
    ): List<FitnessHR>

    abstract suspend fun getRecordsBetween(
        startTime: Long,
        endTime: Long
    ): List<FitnessSCD>

    abstract suspend fun getTotalsBetween(
        startTime: Long,
        endTime: Long
    ): List<HrDuration>

    abstract fun deleteGroup(value: FitnessHR)

    abstract fun deleteSummary(value: FitnessBP)

    abstract fun deleteEvent(value: FitnessActivity)

    abstract suspend fun updateGroup(value: FitnessHR)

    abstract suspend fun updateSummary(value: FitnessBP)

    abstract suspend fun updateStateSteps(value: StateSteps)

    abstract fun updateStateStepsRow(value: StateSteps)

    /**
     * Non-suspending write that the merge paths use to overwrite an existing row by its recordId.
     */
    abstract fun writeRecord(value: FitnessSCD)

    /**
     * Used by saveAllSteps and recordDistance for records that may already exist.
     */
    abstract suspend fun insertRecordIfNew(value: FitnessSCD)

    abstract fun flowGroups(): Flow<FitnessHR>

    abstract fun observeGroups(): LiveData<FitnessHR?>

    abstract fun observeSummaries(): LiveData<FitnessBP>

    abstract suspend fun averageHeartRateInRange(
        startTime: Long,
        endTime: Long
    ): HrDuration

    abstract fun flowTotals(): Flow<HrDuration>

    /**
     * Lookup used by markStateStepsSynced. Ids with no row are skipped there.
     */
    abstract fun findStateStepsById(id: Long): StateSteps?

    /** The blocking writes of a record, a heart rate and a blood pressure, for callers off coroutines. */
    fun updateScd(value: FitnessSCD) = writeRecord(value)

    /**
     * runBlocking blocks the calling thread until the suspending update completes.
     */
    fun updateHr(value: FitnessHR) = runBlocking { updateGroup(value) }

    fun updateBp(value: FitnessBP) = runBlocking { updateSummary(value) }

    fun updateFitnessSession(value: FitnessActivity) = runBlocking { updateEvent(value) }

    /**
     * Inserts the blood-pressure reading only when findSummary finds no row with the same
     * systolic, diastolic, lastUpdated and deviceType. Delivering the same reading twice therefore
     * writes it once.
     */
    suspend fun saveEvent(summary: FitnessBP) {
        if (findSummary(
                summary.systolic, summary.diastolic, summary.lastUpdated, summary.deviceType
            ) == null
        ) {
            insertSummary(summary)
        }
    }

    /**
     * Returns the id of a newly inserted row, or -1 when no row was inserted, even if an existing
     * row was rewritten. Example: checkpoint steps 1000, calories 40; info steps 1250, calories 52
     * gives a new row with steps 250 and calories 12, and returns its id.
     */
    suspend fun saveRecordForState(info: FitnessSCD, state: Int): Long {
        val prev = findCheckpoint(state)
        // Without a baseline the record is inserted as given, so its deviceType is not replaced by
        // state here.
        if (prev == null) {
            Log.d(
                "FitnessDao",
                "prev is null current ${info.steps}"
            )
            return insertRecord(
                info
            )
        } else {
            val curr = info.steps
            // Only a strictly positive step gain over the checkpoint creates a new row.
            if (curr - prev.steps > 0) {
                Log.d(
                    "FitnessDao",
                    "prev ${prev.steps} now ${info.steps}"
                )
                // uniqueTime stores the raw running total info.steps, not a time. Steps, calories
                // and distance hold only the gain since the checkpoint.
                val updated = FitnessSCD(
                    recordId = 0,
                    deviceType = state,
                    steps = info.steps - prev.steps,
                    calories = info.calories - prev.calories,
                    distance = info.distance - prev.distance,
                    distanceUnit = 1,
                    uniqueTime = info.steps,
                    lastUpdated = info.lastUpdated,
                    lastSynced = 0L
                )
                return insertRecord(
                    updated
                )
            } else {
                Log.d(
                    "FitnessDao",
                    "same or less current $curr"
                )
                // With no gain in steps, the latest row for this state becomes the target. If none
                // exists, nothing is written.
                val existing = findLatestRecord(
                    state
                )
                existing?.let {
                    val calories = info.calories - prev.calories
                    // The row is rewritten only if calories or distance rose. It keeps its own
                    // step count, because steps did not increase.
                    if (calories > 0 || info.distance - prev.distance > 0) {
                        val updated = FitnessSCD(
                            recordId = it.recordId,
                            deviceType = state,
                            steps = it.steps,
                            calories = calories,
                            distance = info.distance - prev.distance,
                            distanceUnit = it.distanceUnit,
                            uniqueTime = info.steps,
                            lastUpdated = info.lastUpdated,
                            lastSynced = 0L
                        )
                        writeRecord(
                            updated
                        )
                    }
                }
                return -1
            }
        }
    }


    suspend fun saveStateRecord(info: FitnessSCD, steps: StateSteps, state: Int): Long {
        saveStateSteps(steps)
        return saveRecordForState(info, state)
    }

    /**
     * Differences against the checkpoint are clamped at zero. The method returns the re-read
     * merged row only when a merge brought a step gain, and null in every other case, including
     * inserts.
     */
    suspend fun findRecordForState(
        record: FitnessSCD,
        state: Int
    ): FitnessSCD? {
        val prev = findCheckpoint(state)
        if (prev == null) {
            Log.d(
                "FitnessDao",
                "prev is null current ${record.steps}"
            )
            insertRecord(
                record
            )
            return null
        } else {
            val latest = findLatestRecord(state)
            val current = record.steps
            // Clamping example: checkpoint 1000, record.steps 950 gives steps 0 instead of -50.
            // Calories and distance are clamped the same way.
            val steps = if (current - prev.steps > 0) current - prev.steps else 0
            val calories =
                if (record.calories - prev.calories > 0) record.calories - prev.calories else 0f
            val distance =
                if (record.distance - prev.distance > 0) record.distance - prev.distance else 0f

            // The latest row of this state is the merge candidate. The check just below requires
            // it to be within 30000 ms of the incoming record and unsynced.
            if (latest != null) {
                // Merge into the latest record while it is unsynced and less than 30 s old.
                if ((record.lastUpdated - latest.lastUpdated) < 30000L &&
                    (latest.lastSynced ?: 0L) == 0L
                ) {
                    val total = record.steps
                    // The merged row's steps are replaced by the difference from the checkpoint,
                    // not added to. Example: checkpoint 1000, latest row steps 120, record.steps
                    // 1300 gives a row with steps 300.
                    if (total - prev.steps > 0) {
                        val updated = FitnessSCD(
                            recordId = latest.recordId,
                            deviceType = state,
                            steps = steps,
                            calories = calories,
                            distance = distance,
                            distanceUnit = latest.distanceUnit,
                            uniqueTime = total,
                            lastUpdated = record.lastUpdated,
                            lastSynced = 0L
                        )

                        writeRecord(
                            updated
                        )
                        // The row is read back by id so the caller gets the stored values after
                        // the write.
                        return findRecordAt(
                            latest.recordId
                        )
                    } else {
                        // With no step gain, the row keeps latest.steps, but calories and distance
                        // are still overwritten with the clamped differences, which may be 0.
                        val updated = FitnessSCD(
                            recordId = latest.recordId,
                            deviceType = state,
                            steps = latest.steps,
                            calories = calories,
                            distance = distance,
                            distanceUnit = latest.distanceUnit,
                            uniqueTime = total,
                            lastUpdated = record.lastUpdated,
                            lastSynced = 0L
                        )
                        writeRecord(
                            updated
                        )
                        Log.d(
                            "FitnessDao",
                            "updateSteps dao steps same"
                        )
                        return null
                    }
                } else {
                    // The latest row is too old or already synced, so a new row is added only when
                    // steps or calories rose. A rise in distance alone does not add a row.
                    if (record.steps - prev.steps > 0 || record.calories - prev.calories > 0) {
                        insertRecord(
                            FitnessSCD(
                                recordId = 0,
                                deviceType = state,
                                steps = steps,
                                calories = calories,
                                distance = distance,
                                distanceUnit = 1,
                                uniqueTime = record.steps,
                                lastUpdated = record.lastUpdated,
                                lastSynced = 0L
                            )
                        )
                    }
                    return null
                }
            } else {
                // No row exists yet for this state, so the same insert rule applies without any
                // merge.
                if (record.steps - prev.steps > 0 || record.calories - prev.calories > 0) {
                    insertRecord(
                        FitnessSCD(
                            recordId = 0,
                            deviceType = state,
                            steps = steps,
                            calories = calories,
                            distance = distance,
                            distanceUnit = 1,
                            uniqueTime = record.steps,
                            lastUpdated = record.lastUpdated,
                            lastSynced = 0L
                        )
                    )
                }

                return null
            }
        }
    }


    /**
     * Saves the snapshot through saveStateStepsOrUpdate, which overwrites a matching row.
     * saveStateRecord instead uses saveStateSteps, which compares totals first.
     */
    suspend fun saveStepsInfo(
        record: FitnessSCD,
        steps: StateSteps,
        state: Int
    ): FitnessSCD? {
        saveStateStepsOrUpdate(steps)
        return findRecordForState(record, state)
    }

    /**
     * Every non-null item gets the same lastSynced timestamp, set on the passed objects
     * themselves. Records go through insertRecordIfNew, while heart-rate and blood-pressure
     * readings are updated in place. Null entries are skipped.
     */
    suspend fun saveAllSteps(
        recordList: List<FitnessSCD?>,
        groupList: List<FitnessHR?>,
        summaryList: List<FitnessBP?>
    ) {
        val now = System.currentTimeMillis()
        for (record in recordList) {
            if (record == null) continue
            record.lastSynced = now
            insertRecordIfNew(
                record
            )
        }
        for (reading in groupList) {
            if (reading == null) continue
            reading.lastSynced = now
            updateGroup(
                reading
            )
        }
        for (summary in summaryList) {
            if (summary == null) continue
            summary.lastSynced = now
            updateSummary(
                summary
            )
        }
    }

    /**
     * Rebuilds each found snapshot with lastSynced set to now, keeping id, state, stateString and
     * lastUpdated. Null ids and ids with no row are skipped. This method does not suspend, because
     * both calls it makes are blocking.
     */
    fun markStateStepsSynced(stateStepsIds: List<Long?>) {
        val now = System.currentTimeMillis()
        for (id in stateStepsIds) {
            if (id == null) continue
            val entity = findStateStepsById(id) ?: continue
            updateStateStepsRow(
                StateSteps(
                    entity.id,
                    entity.state,
                    entity.stateString,
                    entity.lastUpdated,
                    now
                )
            )
        }
    }

    /**
     * Works on the fixed state 3. Unlike findRecordForState, it treats info.steps as an increment:
     * the checkpoint only decides whether this is the first insert, and its values are never
     * subtracted.
     */
    suspend fun queryRecord(info: FitnessSCD): FitnessSCD? {
        val state = 3
        val prevState = findCheckpoint(
            state
        )
        // Without a baseline, info is inserted unchanged, so its deviceType is not forced to 3.
        if (prevState == null) {
            Log.d(
                "FitnessDao",
                "prev is null current ${info.steps}"
            )
            insertRecord(
                info
            )
            return null
        } else {
            val latest = findLatestRecord(
                state
            )
            // No prior row for state 3, so info is inserted as a new row only when it carries a
            // positive step count.
            if (latest == null) {
                if (info.steps > 0) {
                    insertRecord(
                        FitnessSCD(
                            recordId = 0,
                            deviceType = state,
                            steps = info.steps,
                            calories = info.calories,
                            distance = info.distance,
                            distanceUnit = 1,
                            uniqueTime = info.steps,
                            lastUpdated = info.lastUpdated,
                            lastSynced = 0L
                        )
                    )
                }
            } else {
                // Merge into the latest record while it is unsynced and less than 30 s old.
                if ((info.lastUpdated - latest.lastUpdated) < 30000L &&
                    (latest.lastSynced ?: 0L) == 0L
                ) {
                    val steps = info.steps

                    // Merging adds the increment to the row. Example: latest.steps 200 and
                    // info.steps 50 within 30 s give steps 250 and uniqueTime 50. Calories and
                    // distance are replaced by info's values, not summed.
                    if (steps > 0) {
                        val updated = FitnessSCD(
                            recordId = latest.recordId,
                            deviceType = state,
                            steps = latest.steps + steps,
                            calories = info.calories,
                            distance = info.distance,
                            distanceUnit = latest.distanceUnit,
                            uniqueTime = steps,
                            lastUpdated = info.lastUpdated,
                            lastSynced = 0L
                        )
                        writeRecord(
                            updated
                        )
                        return findRecordAt(
                            latest.recordId
                        )
                    } else {
                        return null
                    }
                } else {
                    // The latest row is too old or already synced, so a positive increment starts
                    // a new row.
                    if (info.steps > 0) insertRecord(
                        FitnessSCD(
                            recordId = 0,
                            deviceType = state,
                            steps = info.steps,
                            calories = info.calories,
                            distance = info.distance,
                            distanceUnit = 1,
                            uniqueTime = info.steps,
                            lastUpdated = info.lastUpdated,
                            lastSynced = 0L
                        )
                    )
                }
            }
            // Null is returned for every path except a successful merge.
            return null
        }
    }

    /**
     * If a row already exists for this state and lastUpdated, it is overwritten with the incoming
     * stateString, lastUpdated and lastSynced, keeping its own id and state. Otherwise the
     * comparison rules of saveStateSteps apply.
     */
    suspend fun saveStateStepsOrUpdate(steps: StateSteps) {
        val latest = findLatestStateSteps(steps.state, steps.lastUpdated)
        if (latest == null) {
            saveStateSteps(steps)
        } else {
            val updated = StateSteps(
                latest.id,
                latest.state,
                steps.stateString,
                steps.lastUpdated,
                steps.lastSynced
            )
            updateStateSteps(
                updated
            )
        }
    }

    /**
     * An existing snapshot is replaced only when the incoming one is not lower in either its first
     * component (total) or its second (calories), with null calories counted as 0. Example: saved
     * (500, 20) and incoming (600, 25) updates the row, while incoming (450, 25) does not. When no
     * update happens, the snapshot is inserted only if findStateStepsByState found no row.
     */
    suspend fun saveStateSteps(steps: StateSteps) {
        val latest = findStateStepsByState(
            steps.state, steps.stateString, steps.lastUpdated
        )
        // The incoming JSON is decoded before any write. If decoding throws, nothing is stored,
        // and in saveStateRecord the step record is not saved either.
        val (incomingTotal, incomingCal) = json.decodeFromString<StateJsonString>(
            steps.stateString
        )
        val saved = findStateSteps(
            steps.state, steps.lastUpdated
        )
        if (saved != null) {
            val (savedTotal, savedCal) = json.decodeFromString<StateJsonString>(
                saved.stateString
            )
            // On update, only stateString changes. The saved row's id, lastUpdated and lastSynced
            // are kept.
            if (savedTotal <= incomingTotal && (savedCal ?: 0) <= (incomingCal ?: 0)) {
                val updated = StateSteps(
                    saved.id,
                    saved.state,
                    steps.stateString,
                    saved.lastUpdated,
                    saved.lastSynced
                )
                updateStateSteps(
                    updated
                )
                return
            }
        }
        // Reached both when no saved row exists and when the incoming totals are lower than the
        // saved ones.
        if (latest == null) {
            insertStateSteps(
                steps
            )
        }
    }

    /**
     * Inserts the heart-rate reading only when both findLatestGroup and requestSync return null
     * for the same heartRate, lastUpdated and deviceType.
     */
    suspend fun processGroup(group: FitnessHR) {
        val latest = findLatestGroup(
            group.heartRate, group.lastUpdated, group.deviceType
        )
        val existing = requestSync(
            group.heartRate, group.lastUpdated, group.deviceType
        )
        if (latest == null && existing == null) {
            insertGroup(
                group
            )
        }
    }

    /**
     * Same rule as processGroup, but uses the Retry variants of both lookups.
     */
    suspend fun processHistory(group: FitnessHR) {
        val latest =
            findLatestGroupRetry(group.heartRate, group.lastUpdated, group.deviceType)
        val existing = requestSyncRetry(group.heartRate, group.lastUpdated, group.deviceType)
        if (latest == null && existing == null) {
            insertGroup(
                group
            )
        }
    }

    /**
     * Replaces calories and distance on an existing record, sets uniqueTime to its steps and
     * resets lastSynced to 0 so the row counts as unsynced again. An unknown recordId writes
     * nothing.
     */
    suspend fun recordDistance(recordId: Long, calories: Float, distance: Float) {
        findRecordAt(recordId)?.let {
            val updated = FitnessSCD(
                recordId = it.recordId,
                deviceType = it.deviceType,
                steps = it.steps,
                calories = calories,
                distance = distance,
                distanceUnit = 1,
                uniqueTime = it.steps,
                lastUpdated = it.lastUpdated,
                lastSynced = 0L
            )
            insertRecordIfNew(
                updated
            )
        }
    }

}
