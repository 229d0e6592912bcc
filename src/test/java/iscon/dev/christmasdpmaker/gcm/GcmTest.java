/*
 * Runs the push listener, notification-tap service, queue alarm and token-refresh services
 * synchronously through Robolectric. It checks what they post, store and start. A "high" push
 * posts one notification per app, with ids from the counter starting at 1. A "low" push with a
 * militime stores every app as JSON under "GCMList" and shows only the head at id 0; a tap or the
 * alarm moves the queue on. The static queue and counter persist within the process, so they are
 * reset before each test.
 */
package iscon.dev.christmasdpmaker.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;

import iscon.dev.christmasdpmaker.R;
import iscon.dev.christmasdpmaker.helper.Globals;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages, notification taps, the queue alarm and token refresh, run as Android runs them. */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {

    private Application app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        // notificationCount sets the id of the next high-priority notification, so a reset to 1
        // gives the ids 1 and 2 checked below.
        MyGcmListenerService.listGcmModels = new ArrayList<>();
        MyGcmListenerService.notificationCount = 1;
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** Apps named as given, each with play_link "market://details?id=" + name. */
    private static String apps(String... names) {
        StringBuilder json = new StringBuilder();
        for (String name : names) {
            // For example, apps("a", "b") yields two objects whose app_name is a and b; "[" opens
            // the first entry and "," each later one. With no names it returns only "]", so
            // callers pass at least one name.
            json.append(json.length() == 0 ? "[" : ",").append("{\"message\":\"Try it\",\"banner_url\":\"b.png\",")
                    .append("\"icon_url\":\"http://localhost:1/icon.png\",\"play_link\":\"market://details?id=")
                    .append(name).append("\",\"app_name\":\"").append(name).append("\"}");
        }
        return json.append("]").toString();
    }

    private void push(String priority, String militime, String apps) {
        Intent push = new Intent(app, MyGcmListenerService.class).putExtra("from", "sender").putExtra("apps", apps);
        // A null leaves that extra off entirely, which the last test uses for a push with no
        // priority.
        if (priority != null) push.putExtra("priority", priority);
        if (militime != null) push.putExtra("militime", militime);
        // handleIntent runs onHandleIntent on this thread, so the notifications and preferences
        // are settled when push returns.
        Robolectric.buildIntentService(MyGcmListenerService.class, push).create().handleIntent();
    }

    /** App name shown by notification id, or null when none is posted. */
    private String shown(int id) {
        if (notifications.getNotification(id) == null) return null;
        // Applying the custom RemoteViews inflates the layout so the app name text can be read
        // back.
        return ((TextView) notifications.getNotification(id).contentView.apply(app, null)
                .findViewById(R.id.txtAppName)).getText().toString();
    }

    /** Sends the notification's PendingIntent and runs the NotificationService start it makes. */
    private void tap(int id) throws Exception {
        notifications.getNotification(id).contentIntent.send();
        runStartedNotificationService();
    }

    private void runStartedNotificationService() {
        // The tap's PendingIntent only records a service start, which is then run by hand.
        // Checking the component catches a tap aimed at another service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(NotificationService.class, started).create().handleIntent();
    }

    private String openedLink() {
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    private GCMModel[] queue() {
        return new Gson().fromJson(Globals.getPrefString(app, "GCMList"), GCMModel[].class);
    }

    @Test
    public void highPushPostsEveryAppAndTapOpensItsLink() throws Exception {
        push("high", null, apps("a", "b"));
        // Two apps give two notifications, with ids 1 and 2 from the reset counter.
        assertEquals(2, notifications.size());
        assertEquals("a", shown(1));
        assertEquals("b", shown(2));

        // Tapping id 2 must cancel only that notification and open b's play_link.
        tap(2);

        assertNull(shown(2));
        assertEquals("a", shown(1));
        assertEquals("market://details?id=b", openedLink());
    }

    @Test
    public void queuedPushShowsOneAtATimeAndAlarmShowsTheNext() throws Exception {
        // A low push with a militime queues both apps but shows only the head, at the fixed id 0.
        push("low", "60000", apps("a", "b"));
        assertEquals(2, queue().length);
        assertEquals(1, notifications.size());
        assertEquals("a", shown(0));

        tap(0);

        assertEquals("market://details?id=a", openedLink());
        // The tap removes the head from the stored queue, leaving only b, and clears the
        // notification.
        assertEquals(1, queue().length);
        assertEquals("market://details?id=b", queue()[0].getPlaylink());
        assertEquals(0, notifications.size());

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Sending the alarm's PendingIntent and idling the main looper leads to a
        // NotificationService start flagged isSend. Running that start shows the next queued app
        // at id 0.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).peekNextStartedService().getBooleanExtra("isSend", false));
        runStartedNotificationService();

        assertEquals("b", shown(0));
    }

    @Test
    public void queuedPushAfterARestartJoinsTheStoredQueue() {
        push("low", "60000", apps("a"));
        // A new process starts with an empty list in memory.
        MyGcmListenerService.listGcmModels = new ArrayList<>();
        push("low", "60000", apps("b"));
        // The second push joins the queue stored in preferences, not just the list in memory, and
        // the earlier app stays on screen.
        assertEquals(2, queue().length);
        assertEquals("a", shown(0));
    }

    @Test
    public void tokenRefreshRegistersOnlyUntilTokenIsSet() {
        // The first refresh starts registration, which sets the "token" preference. A later
        // refresh then starts no service.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        assertTrue(Globals.getPrefBoolean(app, "token"));

        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pushWithoutPriorityPostsNothing() {
        // With a militime but no priority, nothing is posted and the queue is never stored.
        push(null, "60000", apps("a"));
        assertEquals(0, notifications.size());
        assertNull(Globals.getPrefString(app, "GCMList"));
    }
}
