/*
 * Robolectric tests, with native graphics so bitmaps really encode and decode, of FinalSetup,
 * FinishDialog and the pdfreader activity. Before each test a PNG and a JPEG are written to
 * external storage and set as MainActivity.selectedImages, the ad counter is reset and AsyncTasks
 * run at once. The tests check PDF creation and its dialog, deletion in the grid, the dialog's
 * open, share and cancel buttons, the interstitial counter, and how the reader resolves paths and
 * Uris, judging the reader by the PDFView log since rendering cannot finish here.
 */
package wellatix.imagenapdf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.colibri.apps.imgpdf.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PDF setup screen, the finished PDF dialog and the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfTest {
    private File first;
    private File second;

    @Before
    public void pickTwoImages() throws Exception {
        Host.start();
        // The counter is static, so without this reset one test's openings would carry into the
        // next.
        MainActivity.adCounter = 0;
        // The PDF viewer decodes in an AsyncTask: run it at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File storage = Environment.getExternalStorageDirectory();
        first = image(new File(storage, "first.png"), Bitmap.CompressFormat.PNG);
        second = image(new File(storage, "second.jpg"), Bitmap.CompressFormat.JPEG);
        // A new list replaces the static one, so picks from other tests are not carried over.
        MainActivity.selectedImages = new ArrayList<>(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()));
    }

    @Test
    public void createWritesOnePagePerImageAndShowsFinishDialog() throws IOException {
        FinalSetup setup = Robolectric.buildActivity(FinalSetup.class).setup().get();
        RecyclerView grid = setup.findViewById(R.id.images);
        // Two picked images give two cells, and the second is labelled "2".
        assertEquals(2, grid.getChildCount());
        assertEquals("2", ((TextView) grid.getChildAt(1).findViewById(R.id.number)).getText().toString());

        setup.findViewById(R.id.create).performClick();
        // Idling lets the dialog's fragment transaction commit before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        FinishDialog dialog = (FinishDialog) setup.getSupportFragmentManager().findFragmentByTag("finish");
        File pdf = new File(dialog.filePath);
        // With no pref_dir saved, the PDF lands in ImagenAPDF under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ImagenAPDF"), pdf.getParentFile());
        // The dialog's title shows the PDF's file name.
        assertEquals(pdf.getName(), ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
        try (PDDocument document = PDDocument.load(pdf)) {
            // One page for each picked image.
            assertEquals(2, document.getNumberOfPages());
        }
    }

    @Test
    public void deleteKeepsBothListsInStep() {
        FinalSetup setup = Robolectric.buildActivity(FinalSetup.class).setup().get();
        RecyclerView grid = setup.findViewById(R.id.images);
        grid.getChildAt(0).findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both the static imageList and the adapter lose the first image, and the second remains.
        assertEquals(1, MainActivity.imageList.size());
        assertEquals(second.getAbsolutePath(), MainActivity.imageList.get(0).getPath());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void finishDialogOpensSharesAndCancels() {
        FinalSetup setup = Robolectric.buildActivity(FinalSetup.class).setup().get();
        // Any existing file works for open and share, so the PNG's path is used.
        FinishDialog dialog = FinishDialog.newInstance(first.getAbsolutePath(), "first");
        dialog.show(setup.getSupportFragmentManager(), "finish");
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();

        view.findViewById(R.id.open).performClick();
        Intent open = shadowOf(setup).getNextStartedActivity();
        assertEquals(pdfreader.class.getName(), open.getComponent().getClassName());
        assertEquals(first.getAbsolutePath(), open.getStringExtra("pdf"));

        view.findViewById(R.id.share).performClick();
        Intent share = shadowOf(setup).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".provider", as FileUtils builds it.
        assertEquals("com.colibri.apps.imgpdf.provider", stream.getAuthority());

        view.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel dismisses the dialog, so the fragment is no longer added.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void interstitialCounterCountsUpToTheInterval() {
        FinalSetup setup = Robolectric.buildActivity(FinalSetup.class).setup().get();
        // A never-loaded AdMob interstitial, so no ad is ready to show.
        MainActivity.interstitialAd = new com.google.android.gms.ads.InterstitialAd(setup);
        // Starting one below the interval, the first opening reaches it and the second finds no ad
        // to show.
        MainActivity.adCounter = MainActivity.adInterval - 1;
        for (int i = 0; i < 2; i++) {
            FinishDialog.newInstance(first.getAbsolutePath(), "first").show(setup.getSupportFragmentManager(), "finish" + i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No ad is ready, so the counter waits at the interval for the next opening.
        assertEquals(MainActivity.adInterval, MainActivity.adCounter);
    }

    @Test
    public void readerHandsAPathOrAProviderUriToPdfViewAndClosesOnUp() throws IOException {
        File pdf = new File(Environment.getExternalStorageDirectory(), "doc.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            // A one-page blank PDF written with PDFBox gives the reader a real file.
            document.save(pdf);
        }
        pdfreader reader = Robolectric.buildActivity(pdfreader.class, new Intent().putExtra("pdf", pdf.getAbsolutePath())).setup().get();
        assertTrue(((PDFView) reader.findViewById(R.id.pdfView)).isAnnotationRendering());
        // The file opened; pdfium's Android natives don't load here, so rendering stops after it.
        assertFalse(pdfViewError() instanceof FileNotFoundException);

        // Clearing the log makes pdfViewError read the entry of the second launch.
        ShadowLog.clear();
        String authority = "com.colibri.apps.imgpdf.provider";
        // The manifest's provider is created by hand, since Robolectric does not install it;
        // resolveContentProvider supplies its ProviderInfo with the declared paths.
        Robolectric.buildContentProvider(FileProvider.class).create(reader.getPackageManager().resolveContentProvider(authority, 0));
        Uri uri = FileProvider.getUriForFile(reader, authority, pdf);
        Robolectric.buildActivity(pdfreader.class, new Intent().putExtra("pdf", uri.toString())).setup();
        assertFalse(pdfViewError() instanceof FileNotFoundException);

        // The home button, Up in the action bar, finishes the reader.
        reader.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void readerTakesTheFileOfAFileUriAndNoneOfAnUnknownContentUri() {
        Robolectric.buildActivity(pdfreader.class, new Intent().putExtra("pdf", "file:///missing/doc.pdf")).setup();
        assertTrue(pdfViewError().getMessage().startsWith("/missing/doc.pdf"));
        // A media-store content Uri that the reader cannot map to a file gives an empty string.
        assertEquals("", pdfreader.getFilePathFromUri(RuntimeEnvironment.getApplication(),
                Uri.parse("content://media/external/files/7")));
    }

    private static Throwable pdfViewError() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PDFView");
        // The latest logged PDFView error; with nothing logged, get(-1) throws.
        return logs.get(logs.size() - 1).throwable;
    }

    private static File image(File file, Bitmap.CompressFormat format) throws IOException {
        // A small 40x20 bitmap filled with one colour, so the encoded file holds real image data
        // of a known size.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to the JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
        }
        return file;
    }
}
