package app.remote.repository

import android.content.Context
import androidx.lifecycle.LiveData
import app.db.dao.RalriVexDao
import app.fitness.model.ServerEndpoint
import app.offline.storage.OfflineFileStore
import app.ralrivex.repository.RalriVexRepository
import app.remote.Backend
import app.remote.NetworkManager
import com.android.volley.toolbox.JsonArrayRequest
import com.norvolia.core.db.local.NorvoliaDatabase
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Sends the fan-engagement uploads of a RalriVexRepository: one at a time while online, and the
 * ones kept offline in RalriVex.txt together once the network is back.
 */
class MainRepository(context: Context, @JvmField val mainDao: RalriVexDao, @JvmField val ralriVexRepository: RalriVexRepository) {
    @JvmField
    val appContext: Context = context.applicationContext

    /** The band the uploads name. */
    val endpointData: LiveData<ServerEndpoint?> = NorvoliaDatabase.getInstance(context).stateDao().observeBandInfo(1)

    /** Sends every upload kept offline; the file goes once the server took them all (SyncResultListener). */
    fun sendOffline() {
        val file = File(appContext.filesDir.toString() + File.separator + "RalriVex.txt")
        val records = OfflineFileStore().read(file)
        if (records.isNullOrEmpty()) return
        val body = JSONArray()
        records.forEach { body.put(JSONObject(it.payload!!)) }
        val request = JsonArrayRequest(1, "${Backend.service}/api/FanEngagement/CreateOfflineFanEngagement", body,
            ArrayResponseLogger.instance, SyncResultListener(this))
        NetworkManager.getInstance(appContext).requestQueue.add(request)
    }
}
