/*
 * Stand-in for the Cloud Messaging receiving service: a plain Service (not bound) whose
 * onMessageReceived the host calls with a RemoteMessage it builds, as the messaging client would
 * when a message arrives.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * onDeletedMessages and onMessageSent, which Firebase's service has, are absent here.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
