// Stand-in for Firebase Cloud Messaging, whose servers can't be reached here: it hands out this
// app install's push token, made once and kept for the process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
  private static final FirebaseMessaging instance = new FirebaseMessaging();
  private final String token = "fcm:" + UUID.randomUUID();

  public static FirebaseMessaging getInstance() {
    return instance;
  }

  public Task<String> getToken() {
    return Tasks.forResult(token);
  }
}
