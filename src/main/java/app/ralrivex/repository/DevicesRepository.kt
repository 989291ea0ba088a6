/*
 * Wraps a database DAO for device records: construction resets stored devices of types 1 and 2,
 * then opens flows for types 1 and 5, and insertDevice passes a record to the DAO's
 * checkBandSwitch.
 */
package app.ralrivex.repository

import android.content.Context
import android.util.Log
import app.db.dao.EngageDao
import app.fitness.model.ServerEndpoint
import com.norvolia.core.db.local.NorvoliaDatabase
import kotlinx.coroutines.flow.Flow

class DevicesRepository(context: Context) {


    val dao: EngageDao =
        NorvoliaDatabase.getInstance(context).stateDao()

    // Reset the stored devices of types 1 and 2 before the streams are opened
    init {
        dao.resetDevices(1);
        dao.resetDevices(2);
    }

    var devicesType1: Flow<ServerEndpoint?> = dao.streamBandInfo(1);
    var devicesType5: Flow<ServerEndpoint?> = dao.streamBandInfo(5);


    suspend fun insertDevice(bandInfo: ServerEndpoint) {
        try {
            dao.checkBandSwitch(bandInfo);

        }catch (e:Exception){

            Log.e("DevicesRepository","error " ,e);
            // Rethrown after logging so callers still see the failure.
            throw e;
        }
    }
}
