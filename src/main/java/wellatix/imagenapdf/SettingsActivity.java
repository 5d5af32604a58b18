/*
 * Hosts SettingsFragment as the whole content view under an action bar titled from mn_settings,
 * closes on the up button, and passes permission answers on to that fragment through
 * StoragePermissionHelper.handOn.
 */
package wellatix.imagenapdf;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.colibri.apps.imgpdf.R;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_settings));
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Placing the fragment in android.R.id.content is what lets handOn find it by that id.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Up finishes this activity rather than navigating to a declared parent.
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissionHelper.handOn(this, requestCode, permissions, grantResults);
    }
}
