// Stand-in for Google Cloud Messaging's GcmListenerService (a push service, not served here):
// each start intent stands for a push arriving, and its extras are handed to onMessageReceived
// on the service's worker thread.
package com.google.android.gms.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public abstract class GcmListenerService extends IntentService {

    public GcmListenerService() {
        super("GcmListenerService");
    }

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
        }
    }
}
