package app.offline.storage

import org.json.JSONArray
import java.io.File

/** Keeps offline uploads in a file as one JSON array of their payloads. */
class OfflineFileStore {
    /** The records kept in the file; null when it holds none. */
    fun read(file: File): MutableList<OfflineRecord>? {
        if (!file.exists() || file.length() == 0L) return null
        val array = JSONArray(file.readText())
        return MutableList(array.length()) { OfflineRecord().apply { payload = array.getJSONObject(it).toString() } }
    }

    fun write(file: File, records: List<OfflineRecord>) {
        val array = JSONArray()
        records.forEach { array.put(org.json.JSONObject(it.payload!!)) }
        file.writeText(array.toString())
    }
}
