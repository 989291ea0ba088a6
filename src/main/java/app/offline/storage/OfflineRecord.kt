package app.offline.storage

/** One upload kept while offline: its JSON payload. */
class OfflineRecord {
    var payload: String? = null
}
