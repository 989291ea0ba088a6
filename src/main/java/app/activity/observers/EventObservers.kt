package app.activity.observers

import app.http.config.ReactBridgeUtils
import com.norvolia.core.MainActivity

/** The view models' one-time events that MainActivity hands to JS, each under its event name. */
abstract class EventObserver(private val events: List<String>, private val id: Int, private val activity: MainActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) = ReactBridgeUtils.sendEvent(activity, events[id], value)
}

/** 0: the heart rate connected, 1: disconnected. */
class HeartRateConnectionObserver(id: Int, activity: MainActivity) :
    EventObserver(listOf("onHeartRateConnected", "onHeartRateDisconnected"), id, activity)

/** The summary of 0: a stopped fitness session, 1: stopped workouts. */
class SessionStoppedObserver(id: Int, activity: MainActivity) :
    EventObserver(listOf("onFitnessStopped", "onWorkoutsStopped"), id, activity)

/** 0: the band's status text, 1: whether the band is busy (connected). */
class BandStatusObserver(id: Int, activity: MainActivity) :
    EventObserver(listOf("onBandStatus", "onBandBusy"), id, activity)

/** 0: whether a session may start, 1: the RalriVex session's status text. */
class SessionStatusObserver(id: Int, activity: MainActivity) :
    EventObserver(listOf("onSessionActive", "onRalriVexStatus"), id, activity)

/** The RalriVex heart rate 0: connected, 1: disconnected. */
class RalriVexConnectionObserver(id: Int, activity: MainActivity) :
    EventObserver(listOf("onRalriVexConnected", "onRalriVexDisconnected"), id, activity)
