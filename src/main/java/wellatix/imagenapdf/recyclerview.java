/*
 * Shows the document and image files of one storage folder in a searchable list, and moves a
 * pending file into a folder that the user picks. onCreate sets up the window, one ad unit, the
 * action bar and the RecyclerView, then calls refreshFileList. refreshFileList resolves the folder
 * through getStorageDirectory and hands loadFilesInto to a StoragePermissionHelper as a Runnable.
 * The shared fileList holds the loaded, sorted items; search typing filters it into a fresh
 * adapter. A rename completion reloads the list, and so does a successful move when the directory
 * chooser returns.
 */
package wellatix.imagenapdf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.FileUtils;

import androidx.core.view.MenuItemCompat;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import com.colibri.apps.imgpdf.R;
import com.facebook.ads.AdSize;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.facebook.ads.AdView;

import ads.AdConfig;
import ads.AdLoader;
import ads.AdPlacement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class recyclerview extends AppCompatActivity implements RenameFileDialog.OnRenameListener, SearchView.OnQueryTextListener {


    RecyclerView.LayoutManager layoutManager;
    /**
     * Same code that onRequestPermissionsResult checks, so only answers to this activity's storage
     * request are handled there.
     */
    final int permissionRequestCode = 123;

    StoragePermissionHelper permissionRequester;

    /**
     * Path of the file waiting to be moved; this class only reads it, and while it is empty a
     * chooser result skips the move and shows the failure toast.
     */
    public static String movePath = "";
    /**
     * Filled by loadFilesInto and emptied by refreshFileList; search reads it without changing it,
     * so clearing the query brings back every item.
     */
    ArrayList<FileItem> fileList = new ArrayList<FileItem>();
    File currentDir;



    RecyclerView recyclerView;

    @Override
    public boolean onQueryTextChange(String s) {
        // Matching ignores case and looks for a substring, so "Scan" matches "my_scan.pdf"; an
        // empty query matches every item, and results keep fileList's newest-first order.
        ArrayList<FileItem> filteredModelList = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).getName().toLowerCase().contains(s.toLowerCase())){
                filteredModelList.add(fileList.get(i));
            }
        }

        // Connect the results with the recycler.
        RecyclerView.Adapter<FileListAdapter.FileViewHolder> adapter =  new FileListAdapter(this, filteredModelList);
        // A new adapter is built on every keystroke instead of updating the existing one.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Nothing extra happens on submit, because filtering already ran on each text change.
        return false;
    }

    /**
     * Appends to the given list without clearing it, so the caller must empty it first or entries
     * appear twice.
     */
    void loadFilesInto(File currDir, ArrayList<FileItem> fileList, RecyclerView recyclerView, Activity activity) {
        File[] allFiles = currDir.listFiles();
        // listFiles gives null when the folder can't be read; the list is then empty.
        if (allFiles == null) allFiles = new File[0];

        // Add useful ones to the list.
        String filePath;
        for(File file : allFiles) {
            filePath = file.getAbsolutePath();

            // The directory check covers only the PDF test; image, Word and text paths are
            // accepted from the path alone.
            if ((!file.isDirectory() && FileUtils.isPdfFile(filePath)) || FileUtils.isImageFile(filePath)
                    || FileUtils.isWordFile(filePath) || FileUtils.isTextFile(filePath))
                fileList.add(new FileItem(filePath, file.getName(), file.lastModified()));

        }

        // Sort the list in descending order.
        Collections.sort(fileList, new Comparator<FileItem>() {

            @Override
            public int compare(FileItem f1, FileItem f2) {
                // Arguments are compared in reverse so newer items come first: with f1 modified at
                // 1000 and f2 at 2000 the result is positive, so f2 is placed before f1.
                return f2.getLastModified().compareTo(f1.getLastModified());
            }
        });

        // Connect the results with the recycler.
        RecyclerView.Adapter<FileListAdapter.FileViewHolder> adapter =  new FileListAdapter(this, fileList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void refreshFileList() {
        // Emptied here because loadFilesInto only appends.
        fileList.clear();
        // The folder is read again on every refresh, so a changed preference takes effect on the
        // next reload.
        currentDir = new File(getStorageDirectory());
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                loadFilesInto(currentDir, fileList, recyclerView, recyclerview.this);
            }};

        // The helper is kept in a field because the denial branch of onRequestPermissionsResult
        // calls it later.
        permissionRequester = new StoragePermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},  refresh, permissionRequestCode);
        permissionRequester.requestPermissions(this);
    }

    // Move the pending file into the directory that was picked

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode,resultCode,data);
        // 34 is the code for the directory chooser; any other result, or a cancelled chooser, is
        // ignored without a message.
        if(requestCode == 34 && resultCode==DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED){
            if (!movePath.isEmpty()) {
                File toBemoved = new File(movePath);
                // The chooser returns the destination path in the "selected_dir" extra.
                File destinationDir = new File(data.getStringExtra("selected_dir"));

                try {
                    FileUtils.moveFile(toBemoved,destinationDir);
                    // Reloads the list from the storage folder so it reflects the move.
                    refreshFileList();

                    Toast.makeText(this, "Moved Successful.", Toast.LENGTH_SHORT).show();

                    //Scan for new file list after moving
                    FileUtils.scanRemovedFile(toBemoved,this);
                    // The media scanner is told about both the old and the new location so other
                    // apps see the change.
                    FileUtils.scanNewFile(destinationDir,this);
                    // Returning skips the failure toast below; an IOException or an empty movePath
                    // falls through to it.
                    return;

                } catch (IOException e) {
                }

            }

            Toast.makeText(getApplicationContext(),"Sorry we can't move file. try Other file!",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Hide the status bar
        try {
            // Full screen is requested; any failure is swallowed and the screen stays as it was.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e){
            e.getStackTrace();
        }

        setContentView(R.layout.recyclerview);

        //AD

        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {

            try {

                Random rand = new Random();
                // Gives 0 or 1 with equal chance, so native and banner units are tried about
                // evenly when native ads are on.
                int random = rand.nextInt(2);

                switch (random) {
                    case 0:
                        AdLoader.loadBanner(recyclerview.this, (LinearLayout) findViewById(R.id.unitads));
                        break;

                    case 1:
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int w = metrics.widthPixels;
                        if (getResources().getString(R.string.admobNative).toLowerCase().equals("on")) {
                            // Native is used only if the width minus 70 dp leaves at least 280 dp
                            // for the 280-wide unit: 360 dp gives 290 and shows native, 320 dp
                            // gives 250 and falls back to a banner.
                            if (FileUtils.pxToDp(w, recyclerview.this) - 70.0F >= 280.0F) {
                                AdLoader.loadNative(recyclerview.this, (LinearLayout) findViewById(R.id.unitads),
                                        new com.google.android.gms.ads.AdSize(280, 150));
                            } else {
                                AdLoader.loadBanner(recyclerview.this, (LinearLayout) findViewById(R.id.unitads));
                            }
                        } else {
                            AdLoader.loadBanner(recyclerview.this, (LinearLayout) findViewById(R.id.unitads));
                        }
                        break;
                }
            } catch (Exception e) {
                // Any failure in the chosen branch falls back to a plain banner; a second failure
                // is swallowed.
                try {
                    AdLoader.loadBanner(recyclerview.this, (LinearLayout) findViewById(R.id.unitads));

                } catch (Exception e1) {
                    e1.getStackTrace();
                }
            }

        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {

            try {
                // Value "2" selects a StartApp banner and "3" a Facebook banner; other values show
                // no ad.
                StartAppSDK.init(this, AdPlacement.appId, true);
                ((LinearLayout) findViewById(R.id.unitads)).addView(new Banner(this));

            } catch (Exception e) {
                e.getStackTrace();
            }

        } else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {

            try {
                LinearLayout startAdLayout = (LinearLayout) findViewById(R.id.unitads);
                AdView adView = new AdView(this, AdConfig.bannerPlacementId, AdSize.BANNER_320_50);
                startAdLayout.addView(adView);
                adView.loadAd();

            } catch (Exception e) {
                e.getStackTrace();
            }

        }
        // Setup the ActionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.files));
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Must be assigned before refreshFileList, because loadFilesInto sets the adapter on this
        // view.
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        // Call the method to populate the fileList ArrayList

        refreshFileList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recycler, menu);
        // Routes typing in the search action view to onQueryTextChange.
        SearchView sv = (SearchView ) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        sv.setOnQueryTextListener( this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button closes this screen rather than navigating to a parent.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }






    // Handle the result of the storage permission request

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==permissionRequestCode) {
            // Once granted, the activity restarts with the same intent so onCreate loads the list
            // again; an empty result counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finish();
                startActivity(getIntent());

            } else {
                permissionRequester.onPermissionDenied(recyclerview.this);
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    String getStorageDirectory()  {
        // "DEFAULT" is a marker for "no folder saved yet", and only the first branch uses a stored
        // path.
        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        String  directory_path = "";
        if (!pref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            directory_path = pref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            File file = new File(directory_path);
            // mkdir creates only the last folder level and its result is not checked, so a missing
            // parent leaves the folder absent and the list empty.
            if (!file.exists())
                file.mkdir();
        } else {
            directory_path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            File file_new = new File(directory_path);
            if (!file_new.exists()) {
                file_new.mkdir();
            }
            // Saving the default path means later calls take the first branch.
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), directory_path);
            editor.apply();
        }

        return  directory_path;
    }

    @Override
    public void onRenameComplete() {
        // Reloading after a rename shows the new name and re-sorts by modification time.
        refreshFileList();
    }








}
