/*
 * Turns each broadcast it receives into a start of NotificationService with isSend set, which
 * makes that service reload the saved queue and show its first entry.
 */
package iscon.dev.christmasdpmaker.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    Context context;

    public MyBroadcastReceiver() {
    }

    public MyBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context.getApplicationContext(), NotificationService.class);
        i.putExtra("isSend", true);
        context.startService(i);
    }
}
