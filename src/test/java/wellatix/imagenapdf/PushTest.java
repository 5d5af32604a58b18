/*
 * Drives MyFirebaseMessagingService through Robolectric with RemoteMessage objects built from
 * Bundles, then inspects the shadow NotificationManager. A message with a body must post
 * notification 0. That notification has the fixed title, the body as its text and a content intent
 * aimed at MainActivity. A message with no body must post nothing.
 */
package wellatix.imagenapdf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes a notification that opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messageWithBodyPostsNotificationOpeningMainActivity() {
        // RemoteMessage builds its notification from the body key, so these entries make a message
        // that has a notification.
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("body", "Hola");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));

        // The service must post under id 0; any other id leaves this lookup empty, and the asserts
        // below fail.
        Notification notification = shadowOf(manager()).getNotification(0);
        assertEquals("Imagen a PDF", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hola", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent unwraps the PendingIntent, so this checks which activity a tap on the
        // notification opens.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        // With no body key, getNotification on the message returns null, so the service must post
        // nothing.
        Bundle data = new Bundle();
        data.putString("from", "sender");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(manager()).size());
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
