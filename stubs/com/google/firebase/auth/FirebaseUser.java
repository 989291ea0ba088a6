// Stand-in for Firebase Auth's FirebaseUser (Firebase Auth isn't served here; sign-in services
// are not rebuilt): the details of a signed-in user.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
  private final String email;
  private final String phoneNumber;
  private final Uri photoUrl;

  public FirebaseUser(String email, String phoneNumber, Uri photoUrl) {
    this.email = email;
    this.phoneNumber = phoneNumber;
    this.photoUrl = photoUrl;
  }

  public String getEmail() {
    return email;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public Uri getPhotoUrl() {
    return photoUrl;
  }
}
