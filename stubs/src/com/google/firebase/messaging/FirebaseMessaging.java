// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): the token
// is made on the device (one random id per process); topic subscription completes at once. Offline
// (set only by code in this package: tests), getting the token fails as Firebase's does without a
// network, with IOException "SERVICE_NOT_AVAILABLE".
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final String token = UUID.randomUUID().toString();
    static boolean offline = false;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return offline ? Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE")) : Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }

    // There is no automatic token refresh to switch on or off.
    public void setAutoInitEnabled(boolean enabled) {
    }
}
