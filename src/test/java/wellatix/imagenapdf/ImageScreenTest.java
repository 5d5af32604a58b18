/*
 * Robolectric tests of MainActivity with ImageSelectFragment: the select and create buttons and
 * the ad slot are shown, and the menu starts the Files and Settings screens. Picking images goes
 * through the storage permission and a list dialog, and only non-empty images are kept; a refused
 * permission gives a toast, and creating a PDF needs at least one picked image. The write helper,
 * also used by FilesTest, makes a file of a given number of zero bytes.
 */
package wellatix.imagenapdf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.LinearLayout;

import com.colibri.apps.imgpdf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image screen, its menu, and picking images. */
@RunWith(RobolectricTestRunner.class)
public class ImageScreenTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity activity;

    @Before
    public void launch() {
        // setup runs the activity through create, start and resume, so the fragment's views are
        // attached and shown.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launcherShowsImageScreenWithAdSlotAndMenu() {
        assertTrue(activity.findViewById(R.id.selectimage).isShown());
        assertTrue(activity.findViewById(R.id.pdfcreate).isShown());
        // R.string.ads is "1": the AdMob stand-in fills the slot.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.unitads)).getChildCount());

        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Items come back in the order they were added: Files first, then Settings.
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals(recyclerview.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(menu.getItem(1));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingAddsTheChosenNonEmptyImages() throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        File photo = write(new File(storage, "DCIM/photo.jpg"), 10);
        // An empty image is offered in the picker but must not be added; the text file is not
        // offered at all.
        write(new File(storage, "empty.png"), 0);
        write(new File(storage, "notes.txt"), 10);

        activity.findViewById(R.id.selectimage).performClick();
        // The button first asks for storage permission with request code 1; nothing is listed
        // until the result arrives.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Granting in the shadow and delivering the result by hand takes the place of the system's
        // permission prompt.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});

        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Both images, including photo.jpg in the DCIM subfolder, are listed, and notes.txt is
        // not.
        assertEquals(2, picker.getListView().getCount());
        picker.getListView().performItemClick(null, 0, 0);
        picker.getListView().performItemClick(null, 1, 1);
        // Both entries are checked before confirming, so the empty png is dropped at the adding
        // step, not in the picker.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the non-empty photo is kept, as an absolute path, and the toast counts one.
        assertEquals(Arrays.asList(photo.getAbsolutePath()), MainActivity.selectedImages);
        assertEquals("1 Imagenes añadidas", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionPicksNothing() {
        activity.findViewById(R.id.selectimage).performClick();
        // The result arrives denied with no grant, so only the refusal toast follows.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permisos insuficientes!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createPdfNeedsPickedImages() {
        // With nothing selected the create button only shows a toast.
        activity.findViewById(R.id.pdfcreate).performClick();
        assertEquals("Selecciona las imágenes antes!", ShadowToast.getTextOfLatestToast());

        // Any path makes the list non-empty; the file need not exist for the start of FinalSetup
        // to be requested.
        MainActivity.selectedImages.add("/sdcard/a.jpg");
        activity.findViewById(R.id.pdfcreate).performClick();
        assertEquals(FinalSetup.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static File write(File file, int size) throws IOException {
        // Parent folders are created, so nested paths such as DCIM/photo.jpg work.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes; try-with-resources closes the stream even if the write
            // fails.
            out.write(new byte[size]);
        }
        return file;
    }
}
