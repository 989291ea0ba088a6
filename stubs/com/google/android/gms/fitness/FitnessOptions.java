// Stand-in for Google Fit's FitnessOptions: the data types an app reads, as the Google sign-in
// scopes it must be granted.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public final class FitnessOptions implements GoogleSignInOptionsExtension {
  public static final int ACCESS_READ = 0;

  private final List<Scope> scopes;

  private FitnessOptions(List<Scope> scopes) {
    this.scopes = scopes;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public List<Scope> getImpliedScopes() {
    return scopes;
  }

  public static final class Builder {
    private final List<Scope> scopes = new ArrayList<>();

    /**
     * This stub ignores the access argument, so every type gives a read scope, while the public
     * FitnessOptions turns ACCESS_WRITE into write scopes.
     */
    public Builder addDataType(DataType type, int access) {
      String scope = type == DataType.TYPE_HEART_RATE_BPM ? "https://www.googleapis.com/auth/fitness.heart_rate.read"
          : type == DataType.TYPE_DISTANCE_DELTA ? "https://www.googleapis.com/auth/fitness.location.read"
          : "https://www.googleapis.com/auth/fitness.activity.read";
      if (!scopes.contains(new Scope(scope))) scopes.add(new Scope(scope));
      return this;
    }

    public FitnessOptions build() {
      return new FitnessOptions(scopes);
    }
  }
}
