/*
 * Records one heart-rate reading inside a Room transaction. The reading is placed in one of zones
 * 1 to 5, using stored thresholds or percentages of 220 minus the user's age, and is stored
 * through playerDao. When that store, or the fallback score lookup, yields a record, a
 * fan-engagement JSON body is built. The body is either posted at once with a bearer-token Volley
 * request or, with no internet-capable network, appended to a file for offline sync. After a
 * 5-second pause, team details are fetched and saved in the same transaction.
 */
package app.ralrivex.repository

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import androidx.room.withTransaction
import app.fitness.model.ServerEndpoint
import app.fitness.model.SessionRecord
import app.offline.storage.OfflineFileStore
import app.offline.storage.OfflineRecord
import app.remote.Backend
import app.remote.NetworkManager
import app.remote.repository.BearerJsonRequest
import app.remote.repository.MainRepository
import app.remote.repository.SyncStatusListener
import app.remote.repository.VolleyErrorListener
import com.norvolia.core.background.OfflineSyncWork
import com.norvolia.core.db.local.NorvoliaDatabase
import com.norvolia.core.remote.pojo.FanEngagement
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Returns the value of saveDetails, or null when no team details come back. If an exception
 * escapes, it returns the int result of the Log.e call in the catch block.
 */
internal suspend fun RalriVexRepository.insertHeartRateCoroutine(
        heartRate: SessionRecord
): Any? {
    return try {
        database.withTransaction {
            // A missing user gives age 32, and the next line also forces a zero or negative stored
            // age to 32. This keeps maxHR at 188 or below for the zone defaults.
            var age =  ralriVexDao.getUser()?.run { age } ?: 32
            if (age <= 0) age = 32
            val sharedPref: SharedPreferences = appContext.getSharedPreferences(
                "com.norvolia.core.PREFERENCE_FILE_KEY",
                Context.MODE_PRIVATE
            )
            val hr = heartRate.steps
            // Worked example: age 40 gives maxHR 180, so the default thresholds are 90, 108, 126
            // and 144.
            val maxHR: Float = (220 - age).toFloat()
            // A threshold stored under its key replaces the computed percentage. The percentage is
            // used only when the key is absent.
            val hr50 = sharedPref.getFloat(
                "HR_ZONE_50_KEY",
                0.5f * maxHR
            )
            val hr60 = sharedPref.getFloat(
                "HR_ZONE_60_KEY",
                0.6f * maxHR
            )
            val hr70 = sharedPref.getFloat(
                "HR_ZONE_70_KEY",
                0.7f * maxHR
            )
            val hr80 = sharedPref.getFloat(
                "HR_ZONE_80_KEY",
                0.8f * maxHR
            )
            var zoneid = 1;
            // The first matching band wins. With the age-40 defaults, a reading of 89 is zone 1,
            // 130 is zone 4 (at least 126, below 144), and 144 or above is zone 5.
            if (hr < hr50) zoneid = 1
            else if (hr >= hr50 && hr < hr60) zoneid = 2
            else if (hr >= hr60 && hr < hr70) zoneid = 3
            else if (hr >= hr70 && hr < hr80) zoneid = 4
            else zoneid = 5
            // Defaults to 1 and is narrowed with toInt when put in the payload.
            val affiliationId = sharedPref.getLong("AFFILIATION_KEY", 1)

            val player = getPlayerRecent()
            // Both ids fall back to 1 when there is no recent player or the field is null.
            val teamId = player?.run { teamId ?: 1 } ?: 1
            val playerId = player?.run { playerId ?: 1 } ?: 1
            // If recordHeartRate gives null, the current score is used instead. Whichever record
            // results becomes this inside the run block below and is sent as fanData.
            val result = playerDao.recordHeartRate (heartRate, age, zoneid, teamId, playerId)
                    ?:playerDao.getScore()
            // The upload and the 5-second delay happen only when a record was found. Otherwise the
            // code goes straight to the team details.
            result?.run {
                val wave = playerDao.getWaveStats()

                val whistle = playerDao.getWhistleStats()
                val rest: MainRepository = playerSyncWorker
                val user = rest.mainDao.getUser()
                // Without a user or a user sid, nothing is sent and only an error is logged. The
                // delay below still runs.
                if (user == null) Log.e("MainRepository", "User is null") else if (user.sid == null) Log.e("MainRepository", "User sid is null") else {
                    val urlString = "${Backend.service}/api/FanEngagement/CreateFanEngagement"
                    val token = rest.mainDao.getUser()!!.tokenId
                    val payload = FanEngagement()
                    payload.user = user
                    payload.heartRate = heartRate
                    val teams = rest.mainDao.getTeams()
                    // Uses the server id of the first stored team, or 1 when there are no teams or
                    // that id is null.
                    payload.teamCheered = if (teams == null || teams.isEmpty()) 1 else teams[0].teamIdServer ?: 1
                    val players = rest.mainDao.getPlayers()
                    // When the players list is null, no body is built or sent.
                    if (players == null) Log.e("MainRepository", "players is null") else {
                        payload.players = players
                        payload.fanData = this
                        payload.hrZoneId = zoneid
                        payload.affiliationId = affiliationId.toInt()
                        if (wave != null) payload.waveStats = wave
                        if (whistle != null) payload.whistleStats = whistle
                        // The device is set only when endpointData currently holds a value, which
                        // is cast to ServerEndpoint.
                        if (rest.endpointData.getValue() != null) payload.device = rest.endpointData.getValue()!! as ServerEndpoint
                        var json: JSONObject? = null
                        try {
                            json = JSONObject()
                            val hb = payload.heartRate
                            // The count is read from the record's steps field and the device type
                            // from its calories field, each 0 when the record is null.
                            val hrCount = hb?.run { steps } ?: 0
                            var hrDeviceType = hb?.run { calories } ?: 0
                            // the server uses the device type codes 1 and 3 the other way round
                            if (hrDeviceType == 1) hrDeviceType = 3
                            else if (hrDeviceType == 3) hrDeviceType = 1

                            val score = payload.fanData
                            // These are read from the fan-data record: taps from calories, score
                            // from distance, points from startTime.
                            val tapCount = score?.run { calories } ?: 0
                            val feScore = score?.run { distance } ?: 0.0f
                            val points = score?.run { startTime } ?: 0
                            val waveCount = payload.waveStats?.run { activityType } ?: 0
                            var whistlecount = 0
                            var whistlesRedeemed = 0
                            val whistleStats = payload.whistleStats
                            if (whistleStats != null) {
                                whistlecount = whistleStats.calories
                                whistlesRedeemed = whistleStats.activeMinutes
                                Log.d("FanEngagment", "whistleCount ${whistlecount} whistleRedeemed $whistlesRedeemed")
                            }
                            val device=payload.device
                            // The check uses the unswapped calories value. A raw type of 1, which
                            // is sent as 3, picks the connected device's address when one is set.
                            // Any other case uses the user's deviceId, or the fixed string when
                            // that is null.
                            val mac =
                                if (device != null && payload.heartRate?.calories==1) {
                                    device.address
                                } else {
                                    payload.user?.deviceId ?: "00:00:00:00:00:00"
                                }
                            val lat = payload.user?.latitude ?: 0.0
                            val lon = payload.user?.longitude ?: 0.0

                            // Uses a literal Z with the zone set to UTC, so the text is a UTC
                            // timestamp of when the body is built, not of the reading.
                            @SuppressLint("SimpleDateFormat") val simpleDateFormat =
                                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
                                    Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
                            val ts = System.currentTimeMillis()
                            val datacollectedts = simpleDateFormat.format(Date(ts))
                            json.put ("hrcount", hrCount)

                            json.put("hrdevicetype", hrDeviceType)
                            json.put("datacollectedts", datacollectedts)
                            json.put("teamcheered", payload.teamCheered)
                            json.put("tapcounts", tapCount)
                            json.put("wavecounts", waveCount)
                            json.put("whistlesredeemed", whistlesRedeemed)
                            json.put("whistlecounts", whistlecount)
                            // Rounds to one decimal: 7.46 becomes Math.round(74.6) = 75, then 7.5.
                            json.put("fescore", Math.round(feScore * 10.0) / 10.0)
                            json.put("points", points.toLong())
                            json.put("latitude", lat)
                            json.put("longitude", lon)
                            json.put("devicemacid", mac)
                            // With org.json, putting null removes the key. A non-positive zone or
                            // affiliation is therefore left out of the body rather than sent as 0.
                            json.put("hrzoneid", if (payload.hrZoneId > 0) payload.hrZoneId else null)
                            json.put(
                                "affiliationid",
                                if (payload.affiliationId > 0) payload.affiliationId else null
                            )
                            // Three arrays are built from the same players list. Each array takes
                            // only players with a positive count for that kind. A player with
                            // tapCount 3 and waveCount 0 appears only in playertapcheer.
                            val playerArray = payload.players ?: emptyArray()
                            val tapArray = JSONArray()
                            for (tap in playerArray) {
                                if (tap.tapCount <= 0) continue
                                val tapObj = JSONObject()
                                tapObj.put("playerid", tap.id)
                                tapObj.put("tapvalue", tap.tapCount)
                                tapArray.put(tapObj)
                            }
                            json.put("playertapcheer", tapArray)
                            val waveArray = JSONArray()
                            for (wv in playerArray) {
                                if (wv.waveCount <= 0) continue
                                val tapObj = JSONObject()
                                tapObj.put("playerid", wv.id)
                                tapObj.put("wavevalue", wv.waveCount)
                                waveArray.put(tapObj)
                            }
                            json.put("playerwavecheer", waveArray)
                            val whistleArray = JSONArray()
                            for (wv in playerArray) {
                                if (wv.whistleCount <= 0) continue
                                val wsObj = JSONObject()
                                wsObj.put("playerid", wv.id)
                                wsObj.put("wrvalue", wv.whistleCount)
                                whistleArray.put(wsObj)
                            }
                            json.put("playerwhistleredeemed", whistleArray)

                        } catch (e: JSONException) {
                            Log.d("FanEngagment", "json error", e)
                            json = null
                        }
                        val it = json!!
                        val sid = user.sid!!
                        // On API 23 and up, "connected" means the active network reports the
                        // internet capability. Older versions use the active NetworkInfo's
                        // connected flag.
                        val cm =
                            rest.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        var isConnected: Boolean
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val network = cm.activeNetwork
                            val capabilities = cm.getNetworkCapabilities(network)
                            isConnected = (capabilities != null
                                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                        } else {
                            val networkInfo = cm.activeNetworkInfo
                            isConnected = networkInfo != null && networkInfo.isConnected
                        }
                        if (!isConnected) {
                            // keep the record on disk and let the offline sync send it later
                            val fileStore: OfflineFileStore = OfflineFileStore()
                            val fileName = "RalriVex.txt"
                            // The file in filesDir holds a list of offline records. It is created
                            // if missing, read in full (a null read becomes an empty list),
                            // extended by one record and written back whole.
                            val file = File(rest.appContext.filesDir.toString() + File.separator + fileName)
                            try {
                                if (!file.exists()) {
                                    file.createNewFile()
                                }
                                var records = fileStore.read(file)
                                if (records == null) records = ArrayList()
                                // The sid is added only on this offline path. The online request
                                // carries the token instead.
                                it.put("sid", sid)
                                val rec = OfflineRecord()
                                rec.payload = it.toString()
                                records.add(rec)
                                Log.d("MainRepository", it.toString())
                                fileStore.write(file,  records)
                                // After the write, a TransactionRunner for the repository goes to
                                // the disk executor and offline sync work is enqueued, so the
                                // stored record can be sent later.
                                NorvoliaDatabase.diskExecutor
                                    .execute(TransactionRunner(rest.ralriVexRepository))
                                OfflineSyncWork.enqueue(rest.appContext)
                            } catch (e: Exception) {
                                Log.e("MainRepository", "error", e)
                            }
                        } else {
                            Log.d("MainRepository", it.toString())
                            // The body is posted with the user's tokenId. Success and failure go
                            // to listeners that wrap the main repository.
                            val stringReq = BearerJsonRequest(token, it,
                                urlString, SyncStatusListener(rest), VolleyErrorListener(rest)
                            )

                            NetworkManager.getInstance(rest.appContext).requestQueue
                                .add(stringReq)
                        }

                    }
                }
                // This suspends for 5 seconds while still inside withTransaction, before the team
                // details are fetched.
                delay(5000)
            }
            // When no details come back, the transaction ends with null and nothing is saved.
            val details = dataSyncer.getFEDetailsByTeamId()
            if (details == null) {
                return@withTransaction null
            }
            Log.d("RalriVexRepository", "FEDetailsByTeamID $details")
            playerDao.saveDetails(details)
        }
    } catch (ex: java.lang.Exception) {
        // Any exception from the transaction block, the DAO calls or the payload building ends up
        // here and is logged.
        Log.e("RalriVexRepository", "DB error", ex)
    }
}
