package app.remote;

import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;

import com.google.firebase.auth.FirebaseUser;

/** Reads the current Firebase user and maps missing fields to nulls. */
public final class FirebaseAuthUserDetailsProvider implements AuthUserDetailsProvider {
    public static final FirebaseAuthUserDetailsProvider INSTANCE =
            new FirebaseAuthUserDetailsProvider();

    @Override
    public AuthUserDetails getCurrentUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // When no user is signed in, all-null details come back instead of null, so callers never need to
        // null-check the result.
        if (user == null) {
            return new AuthUserDetails(null, null, null);
        }
        // A missing photo Uri stays null rather than becoming the text "null".
        Uri photoUrl = user.getPhotoUrl();
        return new AuthUserDetails(
                user.getEmail(),
                user.getPhoneNumber(),
                photoUrl == null ? null : photoUrl.toString());
    }
}
