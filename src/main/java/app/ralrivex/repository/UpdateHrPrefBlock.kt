/*
 * Updates the HR preference for prefId through the DAO, logging any exception instead of passing
 * it to the caller.
 */
package app.ralrivex.repository

import android.util.Log

class UpdateHrPrefBlock(private val repository: HomeRepository, private val prefId: Int) {
    suspend operator fun invoke() {
        try {
            repository.ralriVexDao.updateHrPref(prefId)
        } catch (e: Exception) {
            Log.e("HomeRepository", "DB error", e)
        }
    }
}
