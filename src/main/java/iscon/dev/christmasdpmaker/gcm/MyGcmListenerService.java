/*
 * Turns incoming push messages into custom notifications for promoted apps. A "high" message shows
 * every app in its "apps" JSON array at once, each under its own id from notificationCount. Any
 * other priority appends the apps to the shared queue, saves it as JSON, and shows only the
 * queue's head under id 0. NotificationService then opens the tapped link, drops the head and
 * schedules the next entry by its militime delay. A message with no priority field is ignored.
 */
package iscon.dev.christmasdpmaker.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import iscon.dev.christmasdpmaker.R;
import iscon.dev.christmasdpmaker.helper.Globals;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;

public class MyGcmListenerService extends GcmListenerService {
    /**
     * Shared with NotificationService, which replaces and trims it; it is mirrored to the
     * "GCMList" preference, which both reload before changing it.
     */
    public static ArrayList<GCMModel> listGcmModels = new ArrayList<>();
    /**
     * Ids for high-priority notifications start at 1, so they never reuse id 0, which the queued
     * notification holds; being static, the count restarts at 1 in a new process.
     */
    public static int notificationCount = 1;

    /* Create to download bitmap of image */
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
     * Writes the whole queue as a JSON array under the GCMList key, so NotificationService and
     * later messages can restore it.
     */
    private void saveList() {
        Gson gson = new Gson();
        Globals.setPrefString(this, "GCMList", gson.toJson(listGcmModels));
    }

    private void sendNotificationLow(GCMModel message) {

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        remoteViews.setImageViewBitmap(R.id.ivAppImage, getBitmapFromURL(message.getIcon()));
        remoteViews.setTextViewText(R.id.txtAppName, message.getAppname());
        remoteViews.setTextViewText(R.id.txtAppDescription, message.getMessage());

        Intent i = new Intent(this, NotificationService.class);
        i.putExtra("priority", message.getPriority());
        i.putExtra("playlink", message.getPlaylink());
        // The request code and the notification id are both the message's priority (1, 2, 3... for
        // high messages, 0 for a queued one), so each high notification gets its own PendingIntent
        // and keeps its own extras; FLAG_ONE_SHOT lets it fire once.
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
        notificationManager.notify(message.getPriority(), notificationBuilder.build());
    }


    @Override
    public void onMessageReceived(String from, Bundle data) {
        GCMModel mModel;
        String priority = data.getString("priority");
        if (priority != null) {

            if (priority.equals("high")) {

                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {
                        JSONArray jArray = new JSONArray(data.getString("apps"));
                        if (jArray != null && jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                mModel = new GCMModel();
                                mModel.setMessage(jArray.getJSONObject(i).getString("message"));
                                // The banner is stored as a fixed base address followed by
                                // banner_url, while icon_url is used as a full address.
                                mModel.setBanner("http://media.example/dj/images/" + jArray.getJSONObject(i).getString("banner_url"));
                                mModel.setIcon(jArray.getJSONObject(i).getString("icon_url"));
                                mModel.setPlaylink(jArray.getJSONObject(i).getString("play_link"));
                                mModel.setAppname(jArray.getJSONObject(i).getString("app_name"));
                                // For example, two high messages with two apps each get ids 1 and
                                // 2, then 3 and 4.
                                mModel.setPriority(notificationCount++);
                                sendNotificationLow(mModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The stored queue comes back first, as the list is empty after a restart.
                NotificationService.getGCMList(this);
                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {
                        JSONArray jArray = new JSONArray(data.getString("apps"));
                        if (jArray != null && jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                mModel = new GCMModel();
                                mModel.setMessage(jArray.getJSONObject(i).getString("message"));
                                mModel.setBanner("http://media.example/dj/images/" + jArray.getJSONObject(i).getString("banner_url"));
                                mModel.setIcon(jArray.getJSONObject(i).getString("icon_url"));
                                mModel.setPlaylink(jArray.getJSONObject(i).getString("play_link"));
                                mModel.setAppname(jArray.getJSONObject(i).getString("app_name"));
                                mModel.setMilitime(data.getString("militime"));
                                // Priority 0 marks a queued entry: a tap on its notification
                                // reaches the queue path of NotificationService, and it uses
                                // notification id 0.
                                mModel.setPriority(0);
                                listGcmModels.add(mModel);
                                // Saved after each append, so entries added before a parse failure
                                // are kept.
                                saveList();
                                // Only an entry that lands in an empty queue is shown now; for
                                // example, three apps added to an empty queue show the first and
                                // leave two waiting for the alarm chain.
                                if (listGcmModels.size() == 1)
                                    sendNotificationLow(mModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.e("size 3", " " + listGcmModels.size());
            }

        }
    }
}
