package app.config;

/** Fixed values of the app. */
public final class AppConstants {
    /** The role the sign-in validation asks for users of login type 5. */
    public static final long DEFAULT_DURATION = 5L;
}
