// Stand-in for Google sign-in's account (Google sign-in is a sign-in service, not rebuilt here): the
// phone's Google account as this app sees it, with the scopes its user granted the app.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

public final class GoogleSignInAccount {
  private final SharedPreferences preferences;

  GoogleSignInAccount(Context context) {
    preferences = context.getApplicationContext().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
  }

  Set<String> grantedScopes() {
    return preferences.getStringSet("scopes", Collections.emptySet());
  }

  void grant(Set<String> scopes) {
    preferences.edit().putStringSet("scopes", scopes).apply();
  }
}
