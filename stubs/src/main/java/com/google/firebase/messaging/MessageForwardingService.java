// Stand-in for Firebase's Unity message forwarding service
// (com.google.firebase.messaging.MessageForwardingService). No game receives the message here: the
// service logs the message id it received and stops.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MessageForwardingService extends Service {

    /** Hands the intent to the service. */
    public static void enqueueWork(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MessageForwarding", "message " + intent.getStringExtra("google.message_id"));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
