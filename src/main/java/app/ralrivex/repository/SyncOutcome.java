package app.ralrivex.repository;

/**
 * Base type of the sync outcomes.
 */
public abstract class SyncOutcome {

    /**
     * The loading outcome.
     */
    public static final class Loading extends SyncOutcome {

        /**
         * The single instance of the [Loading] state.
         */
        public static final Loading instance = new Loading();

        /**
         * Use instance; this public constructor does not prevent extra instances.
         */
        public Loading() {
        }
    }

}
