// Stand-in for Google sign-in (a sign-in service, not rebuilt here). The phone's Google account has
// granted this app nothing until the app asks: requestPermissions answers as the consent screen does
// when the user accepts (the activity gets RESULT_OK for the request code), and from then on
// hasPermissions is true for those scopes. The grant is kept in the app's preferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
  public static GoogleSignInAccount getAccountForExtension(Context context, GoogleSignInOptionsExtension extension) {
    return new GoogleSignInAccount(context);
  }

  public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
    return account.grantedScopes().containsAll(scopes(extension));
  }

  public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
      GoogleSignInOptionsExtension extension) {
    Set<String> granted = new HashSet<>(account.grantedScopes());
    granted.addAll(scopes(extension));
    account.grant(granted);
    new Handler(Looper.getMainLooper()).post(() -> {
      try {
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, requestCode, Activity.RESULT_OK, new Intent());
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    });
  }

  private static Set<String> scopes(GoogleSignInOptionsExtension extension) {
    Set<String> names = new HashSet<>();
    for (Scope scope : extension.getImpliedScopes()) names.add(scope.getScopeUri());
    return names;
  }
}
