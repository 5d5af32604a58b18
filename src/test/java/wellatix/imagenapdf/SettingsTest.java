/*
 * Exercises SettingsActivity and its SettingsFragment under Robolectric. The switch state must be
 * written to the app's named SharedPreferences and read back by a fresh activity. A folder picked
 * through the directory chooser must be stored and then read by recyclerview. The tests also cover
 * the storage permission request with both answers, and the store, share, more-apps and contact
 * entries. Every fragment lookup goes through a helper that first idles the main looper.
 */
package wellatix.imagenapdf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.colibri.apps.imgpdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The single permission involved: it is pre-granted in one test and passed as the permissions
     * array in the simulated answers.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void switchesKeepTheirStateAndThePickedFolderIsStoredAndUsed() {
        // Granted before setup so the activity starts as if writing to storage were already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        SettingsFragment settings = fragment(activity);
        Preference path = settings.findPreference("path");
        // Before anything is picked, the summary must show the ImagenAPDF folder under external
        // storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ImagenAPDF").getPath(), path.getSummary());

        SwitchPreferenceCompat notifications = settings.findPreference(activity.getString(R.string.pref_notification));
        // The assert below reads the key with a default of true, so it passes only if false was
        // actually written, not if the key is missing.
        notifications.performClick();
        assertFalse(preferences().getBoolean(activity.getString(R.string.pref_notification), true));
        // A second activity built from scratch must show the switch off, so the state is read back
        // from preferences rather than kept in the first fragment.
        assertFalse(((SwitchPreferenceCompat) fragment(Robolectric.setupActivity(SettingsActivity.class))
                .findPreference(activity.getString(R.string.pref_notification))).isChecked());

        path.performClick();
        // The path entry must start the chooser for a result; if it used plain startActivity or
        // started nothing, this returns null and the next line fails.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("net.rdrei.android.dirchooser.DirectoryChooserActivity", chooser.intent.getComponent().getClassName());
        String picked = new File(Environment.getExternalStorageDirectory(), "Docs").getPath();
        // receiveResult finds the request code the chooser was started with and delivers result
        // code 1 with the path in selected_dir; the activity's result handling must accept exactly
        // that code and extra.
        shadowOf(activity).receiveResult(chooser.intent, 1, new Intent().putExtra("selected_dir", picked));
        assertEquals(picked, path.getSummary());
        assertEquals(picked, preferences().getString(activity.getString(R.string.pref_dir), null));
        // A separate activity must now report the picked folder, so the choice has to persist
        // beyond this screen.
        assertEquals(picked, Robolectric.setupActivity(recyclerview.class).getStorageDirectory());
    }

    @Test
    public void storageAnswerReachesTheFragment() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // The activity must request storage with code 1920; the same code is passed back below so
        // the answer reaches the fragment.
        assertEquals(1920, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denial must raise this exact toast, so any change to its text breaks the assert.
        activity.onRequestPermissionsResult(1920, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("The app was not allowed to write to your storage. Hence, it cannot function properly. "
                + "Please consider granting it this permission", ShadowToast.getTextOfLatestToast());

        // After a grant, the path summary must show the default folder.
        activity.onRequestPermissionsResult(1920, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ImagenAPDF").getPath(),
                fragment(activity).findPreference("path").getSummary());
    }

    @Test
    public void storeShareAndContactEntriesStartTheirIntents() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        SettingsFragment settings = fragment(activity);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.colibri.apps.imgpdf"));
        // Robolectric needs an activityInfo with package and class names to resolve the web intent
        // to this entry.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web address gets a resolver, so once activity checking is on below, Robolectric
        // throws for the market address and the fallback runs.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // No store app answers the market: address, so rate-us falls back to the web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findPreference("rateus").performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // Switched off again so the remaining entries can start intents that have no registered
        // resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        settings.findPreference("sharethisapp").performClick();
        // Share must start a chooser whose wrapped EXTRA_INTENT is an ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        settings.findPreference("moreapp").performClick();
        // Compared as an exact string, the space included.
        assertEquals("market://search?q=pub:Colibri Apps", shadowOf(activity).getNextStartedActivity().getData().toString());
        settings.findPreference("contactme").performClick();
        // Only the mailto scheme is checked, not the address.
        assertEquals("mailto", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    /**
     * Idling lets posted work such as fragment transactions run before the lookup; the cast fails
     * if anything other than a SettingsFragment fills android.R.id.content.
     */
    private static SettingsFragment fragment(SettingsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * The asserts pass only if the settings code writes to this same file, the one named by
     * R.string.pref_appname.
     */
    private static SharedPreferences preferences() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.pref_appname), Context.MODE_PRIVATE);
    }
}
