/*
 * Stand-in for the Cloud Messaging client: subscribeToTopic records the topic (names as the real
 * service allows: letters, digits and -_.~%, up to 900 characters) and gives a completed Task.
 *
 * Host hook: FirebaseMessaging.getInstance().getSubscribedTopics() gives the topics subscribed so
 * far (sorted copy).
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9\\-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        synchronized (this) {
            topics.add(topic);
        }
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        done.setResult(null);
        return done.getTask();
    }

    public synchronized Set<String> getSubscribedTopics() {
        return new TreeSet<>(topics);
    }
}
