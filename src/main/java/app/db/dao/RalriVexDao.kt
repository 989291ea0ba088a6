package app.db.dao

import androidx.lifecycle.LiveData
import app.fitness.model.ActivitySession
import app.fitness.model.DailyTotals
import app.fitness.model.Player
import app.fitness.model.WorkoutSummary
import com.norvolia.core.db.local.entity.Team
import com.norvolia.core.db.local.entity.User
import com.norvolia.core.db.local.entity.json.Players
import kotlinx.coroutines.flow.Flow

/**
 * The user, team and player tables of NorvoliaDatabase (its tempDao), implemented by TeamDaoImpl.
 * Every call blocks, so callers run it off the main thread; Kotlin callers do so from coroutines.
 */
abstract class RalriVexDao {
    /** Seeds the WhistleData row that the whistle counters only ever update. */
    abstract fun prepareStorage()

    /** Seeds the placeholder team (id 1) that new Player rows refer to by default. */
    abstract fun prepareSync()

    abstract fun getFirstTeam(): Team?

    abstract fun getTeam(): Team?

    abstract fun getAllTeams(): Array<Team>

    fun getTeams(): Array<Team> = getAllTeams()

    abstract fun insertTeam(team: Team)

    abstract fun findPlayer(playerId: Int, teamId: Int): Player?

    /** Adds a player row to the team and returns it. */
    abstract fun createPlayer(teamId: Int): Player?

    abstract fun updatePlayer(player: Player)

    abstract fun getPlayers(): Array<Player>

    abstract fun savePlayers(players: Array<Player>, tokenId: String?, sid: Long)

    abstract fun getUser(): User?

    fun getCurrentUser(): User? = getUser()

    abstract fun insertUser(user: User)

    abstract fun updateUser(user: User)

    fun saveUser(user: User) = updateUser(user)

    abstract fun updateHrPref(prefId: Int)

    /** The heart-rate source the user chose, as updateHrPref stored it. */
    abstract fun observeHrPref(): LiveData<Long>

    abstract fun observeUser(): LiveData<User?>

    abstract fun observeTeams(): Flow<List<Team>>

    /** The chosen team's players, in the form the server lists them. */
    abstract fun players(): Flow<List<Players?>>

    abstract fun clearLocalTables()

    abstract fun resetRalriVexData()

    abstract fun updateRalriVexData(summary: WorkoutSummary, detail: ActivitySession, extra: DailyTotals)
}
