/*
 * Exposes two React Native methods that read team data from the local DAO and answer through a
 * JavaScript callback. Each launches on Dispatchers.Default in the inherited coroutineScope. The
 * repository comes from Koin on first use.
 */
package com.norvolia.core.rnmodule

import android.util.Log
import app.ralrivex.repository.HomeRepository
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.json.JSONObject

class TeamModule (reactContext: ReactApplicationContext) :
    AbstractRNModule(reactContext), KoinComponent {

    override fun getName(): String {
        return TeamModule::class.java.simpleName
    }

    private val homeRepository by lazy<HomeRepository>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get()
    }

    @ReactMethod
    fun getDefaultTeam(callback: Callback) {
        coroutineScope.launch(Dispatchers.Default) {
            val team = homeRepository.ralriVexDao.getTeam()
            // When getTeam returns null, the callback is never invoked.
            team?.let {
                Log.d(name, "Team ${ team.teamName } ${ team.teamIdServer }")
                // The JSON is built by hand. JSONObject.quote escapes the team name so quotes in
                // it stay valid JSON. teamIdServer is inserted unquoted.
                callback.invoke("""{"teamid": ${ team.teamIdServer }, "teamname":${ JSONObject.quote(team.teamName) }}""")
            }
        }
    }

    @ReactMethod
    fun getPlayers(callback: Callback) {
        coroutineScope.launch(Dispatchers.Default) {
            // The first list the flow emits goes through PlayersCallback, so the callback is
            // invoked once.
            homeRepository.ralriVexDao.players().take(1).collect(PlayersCallback(callback))
        }
    }

}
