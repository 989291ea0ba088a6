// Stand-in for Google Fit's Fitness entry point: the history client of a Google account.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Fitness {
  public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
    return new HistoryClient();
  }
}
