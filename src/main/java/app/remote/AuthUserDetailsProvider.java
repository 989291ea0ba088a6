package app.remote;

/**
 * Source of the current signed-in user's details.
 */
public interface AuthUserDetailsProvider {
    /** Returns the current user's details. */
    AuthUserDetails getCurrentUser();
}
