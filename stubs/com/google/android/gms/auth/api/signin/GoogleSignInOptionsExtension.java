// Stand-in for Google sign-in's options extension (Google sign-in is a sign-in service, not rebuilt
// here): the scopes that an extension such as FitnessOptions asks the user for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.List;

public interface GoogleSignInOptionsExtension {
  List<Scope> getImpliedScopes();
}
