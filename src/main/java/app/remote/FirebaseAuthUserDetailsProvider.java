package app.remote;

import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;

import t.k.d.q.s_2;

/** Reads the current Firebase user and maps missing fields to nulls. */
public final class FirebaseAuthUserDetailsProvider implements AuthUserDetailsProvider {
    public static final FirebaseAuthUserDetailsProvider INSTANCE =
            new FirebaseAuthUserDetailsProvider();

    @Override
    public AuthUserDetails getCurrentUser() {
        s_2 user = FirebaseAuth.getInstance().f;
        // When f is null, all-null details come back instead of null, so callers never need to
        // null-check the result.
        if (user == null) {
            return new AuthUserDetails(null, null, null);
        }
        // A missing photo Uri stays null rather than becoming the text "null".
        Uri photoUrl = user.v();
        return new AuthUserDetails(
                user.d1(),
                user.V(),
                photoUrl == null ? null : photoUrl.toString());
    }
}
