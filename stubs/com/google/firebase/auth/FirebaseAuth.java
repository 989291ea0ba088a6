// Stand-in for Firebase Auth (not served here; sign-in services are not rebuilt): no user is
// signed in unless a caller sets one with signIn(...).
package com.google.firebase.auth;

public class FirebaseAuth {
  private static final FirebaseAuth INSTANCE = new FirebaseAuth();

  private FirebaseUser currentUser;

  public static FirebaseAuth getInstance() {
    return INSTANCE;
  }

  public FirebaseUser getCurrentUser() {
    return currentUser;
  }

  /** Makes this user the signed-in one; null signs out. */
  public void signIn(FirebaseUser user) {
    currentUser = user;
  }
}
