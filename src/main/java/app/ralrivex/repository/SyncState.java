package app.ralrivex.repository;

/**
 * Base type of the sync states.
 */
public abstract class SyncState {

    /**
     * The idle state.
     */
    public static final class Idle extends SyncState {

        /**
         * The single instance of the [Idle] state.
         */
        public static final Idle instance = new Idle();

        /**
         * Code should use instance; this public constructor still allows further objects.
         */
        public Idle() {
        }
    }

}
