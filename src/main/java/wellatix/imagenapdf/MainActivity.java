/*
 * Launch activity that sets up one interstitial network, chosen by the ads string resource, puts
 * ImageSelectFragment in the content area on first creation, and offers Files and Settings in its
 * menu. Its static fields are the app's shared state: selectedImages and imageList carry the
 * selection to FinalSetup, and the ad objects with their counter are used by FinishDialog.
 * Permission results are passed on to StoragePermissionHelper.
 */
package wellatix.imagenapdf;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.colibri.apps.imgpdf.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;

import ads.AdConfig;
import ads.AdLoader;
import ads.AdPlacement;

/**
 * The launcher: shows ImageSelectFragment and keeps the picked images and the interstitial ads
 * that FinishDialog shows.
 */
public class MainActivity extends AppCompatActivity {
    /** Paths of the picked images, in the order they were picked. */
    public static ArrayList<String> selectedImages = new ArrayList<>();
    /** The images that FinalSetup shows and writes, numbered from 1. */
    public static ArrayList<ImageItem> imageList = new ArrayList<>();

    /** FinishDialog counts its openings here and shows an interstitial once adInterval is reached. */
    public static int adCounter = 0;
    public static int adInterval = 3;
    public static InterstitialAd interstitialAd;
    public static StartAppAd fullscreenAd;
    public static com.facebook.ads.InterstitialAd facebookInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lower-cased value is compared with "1", "2" and "3" for AdMob, StartApp and Audience
        // Network; any other value creates no ad object, and this call leaves those static fields
        // as they were.
        String ads = getResources().getString(R.string.ads).toLowerCase();
        if (ads.equals("1")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AdLoader.interstitialUnitId);
            // loadInterstitialAd is static and uses the static field, so it works only after this
            // branch has created interstitialAd.
            loadInterstitialAd();
        } else if (ads.equals("2")) {
            StartAppSDK.init(this, AdPlacement.appId, true);
            fullscreenAd = new StartAppAd(this);
            fullscreenAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
        } else if (ads.equals("3")) {
            facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, AdConfig.interstitialPlacementId);
            facebookInterstitialAd.loadAd();
        }
        // After recreation the fragment manager restores the fragment it already had, so adding
        // again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ImageSelectFragment()).commit();
        }
    }

    public static void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The string resource ids double as item ids, which onOptionsItemSelected compares
        // against.
        menu.add(Menu.NONE, R.string.files, Menu.NONE, R.string.files);
        menu.add(Menu.NONE, R.string.mn_settings, Menu.NONE, R.string.mn_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.files) {
            startActivity(new Intent(this, recyclerview.class));
            return true;
        } else if (item.getItemId() == R.string.mn_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super; the tests deliver the image-pick request here with code 1.
        StoragePermissionHelper.handOn(this, requestCode, permissions, grantResults);
    }
}
