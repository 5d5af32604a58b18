/*
 * Full-screen activity that shows one PDF named by the string extra "pdf", with a banner from the
 * ad network picked by the ads string resource. onCreate chooses how to load the document. A
 * content URI that contains ".provider" goes to the viewer as a URI. Any other content URI is
 * resolved to a file path through the media store. Anything else is parsed as a URI and its path
 * is used as a file. Both load helpers set up the viewer the same way, and the page and load
 * callbacks are registered but empty.
 */
package wellatix.imagenapdf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.colibri.apps.imgpdf.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;

import ads.AdConfig;
import ads.AdLoader;
import ads.AdPlacement;

public class pdfreader extends AppCompatActivity implements OnPageChangeListener,
        OnLoadCompleteListener {
    /**
     * Set in onCreate before either load helper runs.
     */
    PDFView pdfView;

    /**
     * Queries the DATA column for the URI and returns the first row's value. try-with-resources
     * closes the cursor. Any failure, such as a null cursor, no rows or a missing column, returns
     * "" instead.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver()
                    .query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null,
                            null)) {
            cursor.moveToFirst();
            String filePath = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Files.FileColumns.DATA));
            return filePath;
        } catch (Exception e) {
            return "";
        }
    }

    private void loadPdfFromFile(File file) {
        // Opens at page 0, renders annotations and adds a draggable scroll handle; this activity
        // receives both callbacks.
        pdfView.fromFile(file)
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    private void loadPdfFromUri(Uri uri) {
        // Same settings as loadPdfFromFile, but the document is read from the URI instead of a
        // file.
        pdfView.fromUri(uri)
                .defaultPage(0)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Window flags are set before setContentView, while the window is still being set up.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.getStackTrace();
        }
        setContentView(R.layout.pdfreader);
        if (getSupportActionBar() != null) {
            // The up arrow finishes the activity through onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.pdfreader));
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        LinearLayout unitads = (LinearLayout) findViewById(R.id.unitads);
        // Value "1" uses the AdLoader helper, while "2" and "3" build their banners here. Any
        // other value shows no banner. Banner errors are caught so the PDF still loads.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            AdLoader.loadBanner(this, unitads);
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            try {
                StartAppSDK.init(this, AdPlacement.appId, true);
                unitads.addView(new Banner(this));
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {
            try {
                AdView adView = new AdView(this, AdConfig.bannerPlacementId, AdSize.BANNER_320_50);
                unitads.addView(adView);
                adView.loadAd();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        pdfView = (PDFView) findViewById(R.id.pdfView);
        if (getIntent().hasExtra("pdf")) {
            try {
                if (getIntent().getStringExtra("pdf").startsWith("content") && getIntent().getStringExtra("pdf").contains(".provider")) {
                    loadPdfFromUri(Uri.parse(getIntent().getStringExtra("pdf")));
                } else {
                    loadPdfFromFile(getIntent().getStringExtra("pdf").startsWith("content")
                            ? new File(getFilePathFromUri(getApplicationContext(), Uri.parse(getIntent().getStringExtra("pdf"))))
                            : new File(Uri.parse(getIntent().getStringExtra("pdf")).getPath()));
                }
            } catch (Exception e) {
                // Exceptions thrown while choosing and starting the load are only logged, and the
                // viewer stays blank.
                Log.e("pdfreader", "Cannot load " + getIntent().getStringExtra("pdf"), e);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's home button closes the reader.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int nbPages) {

    }
}
