/*
 * Stand-in for the Cloud Messaging client: subscribeToTopic checks the topic name (as the real
 * service allows: letters, digits and -_.~%, up to 900 characters) and gives a completed Task.
 * Messages reach the app only through the host (see FirebaseMessagingService), so the
 * subscriptions are not kept.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9\\-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        // Already complete and never failing, where Firebase's Task waits for the server and can
        // fail.
        return Tasks.forResult(null);
    }
}
