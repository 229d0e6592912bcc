/*
 * Handles notification work on a background thread and decides what each start means. Started with
 * isSend true, it reloads the saved queue and shows its head under id 0. Started with priority 0
 * (a tap on the queued notification), it opens the head's play link, removes and saves that entry,
 * clears id 0, and schedules an alarm for the next entry after its militime. Started with any
 * other priority (a tap on a high-priority notification), it clears that id and opens the link
 * passed in the intent.
 */
package iscon.dev.christmasdpmaker.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import iscon.dev.christmasdpmaker.R;
import iscon.dev.christmasdpmaker.helper.Globals;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class NotificationService extends IntentService {

    private MyBroadcastReceiver myBroadcastReceiver;
    private AlarmManager manager;

    public NotificationService() {
        super("NotificationService");
    }

    public static Bitmap getBitmapFromURL(String strURL) {
        Bitmap myBitmap = null;
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
        }
        return myBitmap;
    }

    /**
     * Replaces the shared list with a new one only when a stored string is present, so a reference
     * to the old list no longer sees changes; with no stored string the in-memory list is left as
     * it is.
     */
    static void getGCMList(Context context) {
        Gson gson = new Gson();
        String json = Globals.getPrefString(context, "GCMList");
        if (json != null) {
            MyGcmListenerService.listGcmModels = new ArrayList<>();
            GCMModel[] storedModels = gson.fromJson(json, GCMModel[].class);
            MyGcmListenerService.listGcmModels.addAll(Arrays.asList(storedModels)); // restore serialized data
        }
    }

    private void saveList() {
        Gson gson = new Gson();
        Globals.setPrefString(this, "GCMList", gson.toJson(MyGcmListenerService.listGcmModels));
    }


    private void sendNotification(GCMModel message) {

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        // Fetches the icon over the network on the service's worker thread; a failed fetch passes
        // a null bitmap.
        remoteViews.setImageViewBitmap(R.id.ivAppImage, getBitmapFromURL(message.getIcon()));
        remoteViews.setTextViewText(R.id.txtAppName, message.getAppname());
        remoteViews.setTextViewText(R.id.txtAppDescription, message.getMessage());

        // Carries no extras, so a tap arrives with priority 0 and isSend false and takes the queue
        // path of onHandleIntent.
        Intent i = new Intent(this, NotificationService.class);

        PendingIntent pendingIntent = PendingIntent.getService(this, message.getPriority(),
                i, PendingIntent.FLAG_ONE_SHOT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_bell_1).setTicker(getString(R.string.app_name))
                .setSound(alarmSound)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContent(remoteViews);
        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Always id 0, the same id the queue path cancels, so a new head replaces the previous
        // queued notification instead of stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }

    public void SetAlarm(long mili) {

        myBroadcastReceiver = new MyBroadcastReceiver(this);

        // Request code 0 with no flags gives the same PendingIntent each time, so a new alarm
        // replaces any one still pending.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("iscon.dev.christmasdpmaker.alarm.ACTION"), 0);
        manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Log.e("size 6", "setAlarm");
        // mili is a delay, not a time: with militime "3600000" the broadcast fires one hour after
        // the tap, waking the device if needed.
        manager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + mili, mPendingIntent);
    }

    public void cancelNotification(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            boolean isSend = intent.getBooleanExtra("isSend", false);
            if (isSend) {
                getGCMList(this);

                if (MyGcmListenerService.listGcmModels != null && MyGcmListenerService.listGcmModels.size() > 0)
                    sendNotification(MyGcmListenerService.listGcmModels.get(0));

                stopSelf();
            } else {
                int priority = intent.getIntExtra("priority", 0);
                Log.e("priority", " " + priority);
                Log.e("priority1", " " + intent.getStringExtra("playlink"));

                if (priority == 0) {
                    getGCMList(this);
                    Log.e("size 5", " " + MyGcmListenerService.listGcmModels.size());
                    if (MyGcmListenerService.listGcmModels.size() > 0) {
                        // Opened in a new task because a service has no task of its own to start
                        // an activity in.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MyGcmListenerService.listGcmModels.get(0).getPlaylink()));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        MyGcmListenerService.listGcmModels.remove(0);

                        saveList();
                        cancelNotification(priority);
                        Log.e("size 1", " " + MyGcmListenerService.listGcmModels.size());
                        if (MyGcmListenerService.listGcmModels.size() > 0) {
                            // militime must be a decimal millisecond count, or parseLong throws;
                            // the next entry is shown only when this alarm fires, not now.
                            SetAlarm(Long.parseLong(MyGcmListenerService.listGcmModels.get(0).getMilitime()));
                            stopSelf();
                        } else {
                            cancelNotification(0);
                            stopSelf();
                        }
                    } else {
                        cancelNotification(0);
                        stopSelf();
                    }
                } else {
                    cancelNotification(priority);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("playlink")));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        } else {
            stopSelf();
        }
    }
}
