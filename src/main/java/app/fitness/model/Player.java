/*
 * Holds one player's team, state flags and tap, wave and whistle counts as public mutable fields
 * that any holder may change. The single constructor fills every field except the three sync
 * counters.
 */
package app.fitness.model;

/**
 * A row of the Player table. The sync flags are not columns: they are kept in memory only.
 */
public final class Player {
    /**
     * Boxed, so id, teamId and playerId can be null, while the flags and counts are primitives.
     */
    public Integer id;
    public Integer teamId;
    public Integer playerId;
    public String playerName;
    public boolean isPlaying;
    public boolean isPlayerActive;
    public int tapCount;
    public int waveCount;
    public int whistleCount;
    public String url;

    /**
     * The constructor leaves these three unset, so each starts at 0.
     */
    public int iseSynced;
    public int pointSynced;
    public int weeklyPointSynced;

    public Player(Integer id, Integer teamId, Integer playerId, String playerName, boolean isPlaying,
            boolean isPlayerActive, int tapCount, int waveCount, int whistleCount, String url) {
        this.id = id;
        this.teamId = teamId;
        this.playerId = playerId;
        this.playerName = playerName;
        this.isPlaying = isPlaying;
        this.isPlayerActive = isPlayerActive;
        this.tapCount = tapCount;
        this.waveCount = waveCount;
        this.whistleCount = whistleCount;
        this.url = url;
    }
}
