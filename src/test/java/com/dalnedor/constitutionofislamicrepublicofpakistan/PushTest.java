/*
 * Tests MyFirebaseMessagingService without a messaging backend, by calling its callbacks on a
 * service built by Robolectric. A data message with a type posts notification 999 on channel
 * "Constitution_ID" with the message's title and body. Its tap intent depends on the type, and a
 * message without a type posts nothing. A new token is always saved as "devid", and it is sent to
 * the push server only when an email is saved.
 */
package com.dalnedor.constitutionofislamicrepublicofpakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dalnedor.constitutionofislamicrepublicofpakistan.FCM.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class PushTest extends Harness {

    /** Delivers a message as the host would and returns the intent that the notification opens. */
    private static Intent deliver(String type, String url) {
        // The sender id is arbitrary. Title and body are always set, while type and url are added
        // only when given.
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@gcm.googleapis.com")
                .addData("title", "New amendment").addData("body", "The text is updated");
        if (type != null) {
            message.addData("type", type);
        }
        if (url != null) {
            message.addData("url", url);
        }
        // The created service is called directly with the built message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // 999 is the notification id this test expects the service to use. A null result means
        // nothing was posted.
        Notification notification = shadowOf(manager).getNotification(999);
        if (notification == null) {
            return null;
        }
        assertEquals("Constitution_ID", notification.getChannelId());
        assertEquals("New amendment", shadowOf(notification).getContentTitle());
        assertEquals("The text is updated", shadowOf(notification).getContentText());
        // getSavedIntent gives the intent wrapped inside the notification's PendingIntent.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachMessageTypeNotifiesWithItsIntent() {
        // Registers an activity that resolves the market Uri for this package, so that the shadow
        // package manager can answer for the store intent.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.quillmark.lawdictionary")), store);
        // With type "app" the notification opens MainActivity. With "store" the url is taken as a
        // package name and turned into a market Uri, and with "news" the url is viewed.
        assertEquals(MainActivity.class.getName(), deliver("app", null).getComponent().getClassName());
        assertEquals("market://details?id=com.quillmark.lawdictionary",
                deliver("store", "com.quillmark.lawdictionary").getDataString());
        Intent page = deliver("news", "https://quillmark.example/news");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://quillmark.example/news", page.getDataString());
    }

    @Test
    public void aMessageWithoutTypeIsDropped() {
        assertNull(deliver(null, "https://quillmark.example/news"));
    }

    @Test
    public void aNewTokenIsSavedAndRegisteredForASavedEmail() throws Exception {
        putPreference("email", "reader@example.org");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");

        assertEquals("token-1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("devid", null));
        // Registration is sent in the background, and its answer comes back on the main looper.
        // stub.registrations collects each form that the server received.
        assertTrue(idleUntil(() -> !stub.registrations.isEmpty()));
        // The posted form carries exactly these five fields.
        assertEquals(Map.of("devid", "token-1", "email", "reader@example.org", "devtype", "android",
                "app_name", "cons", "registration_sdk", "FCM"), stub.registrations.get(0));
    }

    @Test
    public void aNewTokenWithoutEmailIsOnlySaved() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-2");

        assertEquals("token-2", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("devid", null));
        // A check that nothing arrived cannot wait on a condition, so it gives any request a fixed
        // time and drains the looper first.
        Thread.sleep(300);
        idle();
        assertTrue(stub.registrations.isEmpty());
    }
}
