/*
 * Builds the settings screen from a preference XML and ties each entry to an action. Two switches
 * are written to the app's SharedPreferences; other entries pick a storage folder, rate the app,
 * list more apps, share the app and open an email. Folder work goes through
 * StoragePermissionHelper. At startup a helper asks for write permission and, once it is granted,
 * shows the saved or default folder. A click on the folder entry replaces that helper with one
 * whose action opens the directory chooser. onRequestPermissionsResult hands a grant to whichever
 * helper is current, and onActivityResult saves the folder the chooser returns.
 */
package wellatix.imagenapdf;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.colibri.apps.imgpdf.R;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import util.FileUtils;

public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * Opened with the same file name that the editors below use, so reads here see their writes.
     */
    SharedPreferences sharedPreferences;
    /**
     * Marks the chooser launch so onActivityResult can recognise its result.
     */
    int directoryRequestCode = 198;
    /**
     * Both helpers use this code, so one branch in onRequestPermissionsResult serves the startup
     * request and the folder-click request.
     */
    final int storagePermissionRequestCode = 1920;
    String folderName;
    Preference rateUsPreference;
    Preference shareAppPreference;
    Preference moreAppsPreference;
    Preference pathPreference;
    Preference contactPreference;
    /**
     * Last folder resolved by getDefaultDirectory.
     */
    private String currentPath;
    /**
     * Reassigned on each folder click, so a permission result runs the action of the latest
     * request.
     */
    StoragePermissionHelper storagePermissionHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 1: a directory was selected in the chooser
        if (requestCode == directoryRequestCode &&
                resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
            // The chosen path is saved under the pref_dir key. getDefaultDirectory then returns it
            // instead of building the default.
            SharedPreferences.Editor prefsEditor = getActivity().getSharedPreferences(
                    getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE)
                    .edit();
            prefsEditor.putString(getResources().getString(R.string.pref_dir),
                    data.getStringExtra("selected_dir"));
            prefsEditor.apply();
            // The summary shows the new folder without reloading the screen.
            pathPreference.setSummary(data.getStringExtra("selected_dir"));
        }
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference);
        rateUsPreference = findPreference("rateus");
        shareAppPreference = findPreference("sharethisapp");
        moreAppsPreference = findPreference("moreapp");
        pathPreference = findPreference("path");
        contactPreference = findPreference("contactme");
        sharedPreferences = getActivity().getSharedPreferences(getResources().
                getString(R.string.pref_appname), Context.MODE_PRIVATE);

        folderName = getResources().getString(R.string.foldername);
        // At startup, a grant resolves the folder and shows it as the path summary. On a denial
        // this code leaves the summary unset.
        storagePermissionHelper = new StoragePermissionHelper(new String[]
                {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new Runnable() {
                    @Override
                    public void run() {
                        currentPath = getDefaultDirectory();
                        pathPreference.setSummary(currentPath);
                    }
                }, storagePermissionRequestCode);

        storagePermissionHelper.requestPermissions(getActivity());

        SwitchPreferenceCompat switchPreference = (SwitchPreferenceCompat) findPreference(getResources().
                getString(R.string.pref_notification));
        // Both switches read as on when their key has never been saved.
        switchPreference.setChecked(sharedPreferences.
                getBoolean(getString(R.string.pref_notification), true));
        // The listener writes the value to the app's preferences file itself. Returning true lets
        // the switch accept the change.
        switchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor prefsEditor = getActivity().getSharedPreferences(getResources().
                        getString(R.string.pref_appname), Context.MODE_PRIVATE)
                        .edit();
                // A switch preference sends a Boolean, so this cast holds.
                prefsEditor.putBoolean(getResources().getString(R.string.pref_notification), (boolean) newValue);
                prefsEditor.apply();
                return true;
            }
        });

        SwitchPreferenceCompat switchPreferencepdfKey = (SwitchPreferenceCompat) findPreference(getResources().
                getString(R.string.pref_pdfkey));
        switchPreferencepdfKey.setChecked(sharedPreferences.
                getBoolean(getString(R.string.pref_pdfkey), true));
        // Same pattern as the notification switch, for the pdf key setting.
        switchPreferencepdfKey.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor prefsEditor = getActivity().getSharedPreferences(getResources().
                        getString(R.string.pref_appname), Context.MODE_PRIVATE)
                        .edit();
                prefsEditor.putBoolean(getResources().getString(R.string.pref_pdfkey), (boolean) newValue);
                prefsEditor.apply();
                return true;
            }
        });


        pathPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Choosing a folder needs write access, so the chooser opens only through the
                // permission helper's action.
                Runnable myfunction = new Runnable() {
                    @Override
                    public void run() {
                        openDirectoryChooser();
                    }
                };
                storagePermissionHelper = new StoragePermissionHelper(new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE}, myfunction, storagePermissionRequestCode);
                storagePermissionHelper.requestPermissions(getActivity());
                return true;
            }
        });

        rateUsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Points the store app at this app's listing, found by package name.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getActivity().getPackageName()));
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    // in case Google Play is not installed on the device
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                    startActivity(rateIntent);
                }
                return true;
            }
        });

        shareAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The shared text ends with this app's store page, built from the package name.
                FileUtils.shareText("Best #androidapps for convert #webtopdf \n" +
                        " https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + " \n", getActivity());
                return true;
            }
        });

        moreAppsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Searches the store by the publisher name held in the developer string
                    // resource.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:" + getResources().getString(R.string.developer)));
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    // in case Google Play is not installed on the device
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.developer)));
                    startActivity(rateIntent);
                }
                return true;
            }
        });
        contactPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a mailto URI targets email apps only. The subject is the
                    // package name, URI-encoded.
                    intent.setData(Uri.parse("mailto:" + "contact@app.example" + "?subject=" + Uri.encode(getActivity().getPackageName())));
                    startActivity(intent);

                } catch (Exception e) {
                    e.getStackTrace();
                    // Any failure, including having no email app, ends in this toast.
                    Toast.makeText(getActivity(), "No email app found", Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });


    }

    /**
     * The chooser offers a new folder named from the foldername resource, allows read-only
     * folders, and lets the user edit the new name. Its result comes back to onActivityResult
     * under directoryRequestCode.
     */
    void openDirectoryChooser() {
        final Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);

        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();

        chooserIntent.putExtra("config", config);
        startActivityForResult(chooserIntent, directoryRequestCode);

    }

    /**
     * "DEFAULT" serves as the marker for no saved folder. If a folder is saved, it is returned.
     * Otherwise the method builds the external storage root plus a separator plus foldername,
     * creates that folder if missing, saves the path and returns it. Because the path is saved,
     * later calls take the first branch. Example: with foldername "PDFs" and nothing saved, the
     * result is the storage root followed by "/PDFs".
     */
    String getDefaultDirectory() {
        if (!sharedPreferences.getString(getResources().getString(R.string.pref_dir),
                "DEFAULT").equals("DEFAULT"))
            currentPath = sharedPreferences.getString(getResources().getString(R.string.pref_dir),
                    "DEFAULT");
        else {
            currentPath = Environment.getExternalStorageDirectory() + File.separator +
                    folderName;
            // mkdir creates only the last folder level, so the storage root must already exist.
            if (!new File(currentPath).exists())
                new File(currentPath).mkdir();
            try {
                SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
                prefsEditor.putString(getResources().getString(R.string.pref_dir), currentPath);
                prefsEditor.apply();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        return currentPath;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                   @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == storagePermissionRequestCode) {
            // An empty grantResults, from a cancelled request, counts as a denial. On a grant the
            // helper's action runs: the folder is filled in, or the chooser opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                storagePermissionHelper.onPermissionGranted(getActivity());
            else {
                // One denial message covers both the startup request and the folder-click request.
                Toast.makeText(getActivity(), "The app was not allowed to write to your storage. " +
                        "Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }
        }
    }
}
