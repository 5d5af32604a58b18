/*
 * Robolectric tests of the Files screen, the recyclerview activity. Each test starts from four
 * 5-byte files in ImagenAPDF on fresh external storage with the storage permission granted,
 * launches the screen and reads the rows of its RecyclerView. They cover which files are listed
 * and in what order, search, tap and long press, thumbnails on rebinding, an unlistable folder,
 * and the row menu's rename, move, share and delete. Helpers open a row's popup menu, find views
 * by type and drain the main looper, so posted work has run before anything is asserted.
 */
package wellatix.imagenapdf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.colibri.apps.imgpdf.R;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Files screen. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Positions of the entries in a row's popup list, in the order the menu shows them; choose
     * passes one as the list position and id.
     */
    private static final int PLAY = 0, RENAME = 1, MOVE = 2, SHARE = 3, DELETE = 4;
    private File folder;
    private recyclerview activity;
    private RecyclerView list;

    @Before
    public void showFiles() throws Exception {
        // Has to run before the activity is built, so FileProvider resolves this test's storage
        // root and Picasso is registered.
        Host.start();
        // Granted before the screen starts, so it can list the folder without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStorageDirectory(), "ImagenAPDF");
        // Distinct times fix the order: song is newest, then report, the picture and notes;
        // song.mp3 never appears in the list, so other kinds are left out.
        file("notes.txt", 1_600_000_000_000L);
        file("a_very_long_picture_name_from_summer.jpg", 1_650_000_000_000L);
        file("report.pdf", 1_700_000_000_000L);
        file("song.mp3", 1_750_000_000_000L);
        activity = Robolectric.buildActivity(recyclerview.class).setup().get();
        list = activity.findViewById(R.id.my_recycler_view);
    }

    @Test
    public void listsDocumentsNewestFirstWithShortTitles() {
        // Titles drop the extension and keep at most 24 characters:
        // "a_very_long_picture_name_from_summer" becomes "a_very_long_picture_name".
        assertEquals(Arrays.asList("report", "a_very_long_picture_name", "notes"), titles());
        assertFalse(((TextView) list.getChildAt(0).findViewById(R.id.lastmodifed)).getText().toString().isEmpty());
        // Sizes are shown with a unit, so a 5-byte file reads "5 B".
        assertEquals("5 B", ((TextView) list.getChildAt(0).findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void searchFiltersTheWholeListIgnoringCase() {
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing false does not submit, but the text-change listener still filters, and "REP"
        // matches report regardless of case.
        search.setQuery("REP", false);
        assertEquals(Arrays.asList("report"), titles());
        // The empty query brings back all three rows, so each search filters the full list, not
        // the previous result.
        search.setQuery("", false);
        assertEquals(3, titles().size());
        search.setQuery("zzz", false);
        // With no match the adapter itself is empty, not merely the rows on screen.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void tapOpensPdfsInTheReaderAndOtherFilesInAViewer() {
        // Row 0 is report.pdf, the newest listed file.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(pdfreader.class.getName(), reader.getComponent().getClassName());
        // The reader gets the absolute path in its "pdf" extra.
        assertEquals(new File(folder, "report.pdf").getAbsolutePath(), reader.getStringExtra("pdf"));

        // Row 2 is notes.txt; it goes through a chooser, so the view intent sits in EXTRA_INTENT.
        list.getChildAt(2).findViewById(R.id.card_view).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data is a provider Uri whose path still ends in the file's name.
        assertTrue(view.getData().getPath().endsWith("/notes.txt"));
    }

    @Test
    public void longPressShowsTheMenuWithoutOpeningTheFile() {
        View card = list.getChildAt(0).findViewById(R.id.card_view);
        long down = SystemClock.uptimeMillis();
        // A real touch sequence rather than performLongClick: down, a second of main-looper time
        // so the long-press timeout passes, then up, which must not also count as a tap.
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // No activity is started, so the release after the long press did not open the file.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aReboundRowDropsTheThumbnailOfTheImageItShowed() {
        FileListAdapter adapter = (FileListAdapter) list.getAdapter();
        // A holder created directly and given a blue drawable behaves like a recycled row still
        // showing an old thumbnail; binding position 0, report.pdf, must clear it.
        FileListAdapter.FileViewHolder holder = adapter.onCreateViewHolder(list, 0);
        ImageView thumbnail = holder.itemView.findViewById(R.id.imageView);
        thumbnail.setImageDrawable(new ColorDrawable(Color.BLUE));
        adapter.onBindViewHolder(holder, 0);
        assertNull(thumbnail.getDrawable());
    }

    @Test
    public void aFolderThatCannotBeListedShowsNoRows() {
        activity.getSharedPreferences(activity.getString(R.string.pref_appname), Context.MODE_PRIVATE).edit()
                .putString(activity.getString(R.string.pref_dir), new File(folder, "notes.txt/sub").getPath()).commit();
        activity.refreshFileList();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void renameKeepsTheExtensionAndRefreshes() {
        choose(0, RENAME);
        AlertDialog dialog = renameDialog();
        // The typed name has no extension; the screen adds the old one, giving final.pdf.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("final");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(folder, "final.pdf").exists());
        assertTrue(titles().contains("final"));
    }

    @Test
    public void renameOntoAnotherFilesNameFailsAndKeepsBoth() throws IOException {
        // A 3-byte file under the target name; its length afterwards shows it was not overwritten.
        ImageScreenTest.write(new File(folder, "old.pdf"), 3);
        choose(0, RENAME);
        AlertDialog dialog = renameDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("old");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The app's messages are in Spanish and are compared word for word.
        assertEquals("Hay un problema para cambiar el nombre de su archivo. ¡Inténtalo de nuevo!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "report.pdf").exists());
        assertEquals(3, new File(folder, "old.pdf").length());
    }

    @Test
    public void renameRefusesTheSameNameAndANameWithoutExtension() {
        String refusal = "Lo sentimos, no podemos cambiar el nombre de su archivo.";
        choose(0, RENAME);
        // Confirming without typing anything gives the refusal and leaves report.pdf in place.
        renameDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "report.pdf").exists());

        ShadowToast.reset();
        // The dialog is opened directly for a path with no extension; the file need not exist for
        // the refusal.
        RenameFileDialog.newInstance(new File(folder, "README").getPath()).show(activity.getSupportFragmentManager(), "fragment_alert");
        idle();
        renameDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveTakesTheFolderPickedInTheChooser() {
        choose(0, MOVE);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The move asks for a folder with request code 34, which onActivityResult checks.
        assertEquals(34, request.requestCode);
        // The real chooser is built from the request intent, and confirming takes its initial
        // folder; its result is then fed back to the Files screen as the system would deliver it.
        DirectoryChooserActivity chooser = Robolectric.buildActivity(DirectoryChooserActivity.class, request.intent).setup().get();
        chooser.findViewById(net.rdrei.android.dirchooser.R.id.btnConfirm).performClick();
        ShadowActivity picked = shadowOf(chooser);
        // The "selected_dir" extra names the picked folder.
        File target = new File(picked.getResultIntent().getStringExtra("selected_dir"));

        shadowOf(activity).receiveResult(request.intent, picked.getResultCode(), picked.getResultIntent());
        assertTrue(new File(target, "report.pdf").exists());
        assertFalse(new File(folder, "report.pdf").exists());
        assertEquals("Moved Successful.", ShadowToast.getTextOfLatestToast());
        // After the move the list is refreshed and report's row is gone.
        assertFalse(titles().contains("report"));
    }

    @Test
    public void moveWithNothingPendingFails() {
        // movePath is static and holds the file waiting for a folder; empty means nothing is
        // waiting, so a result that arrives on its own is refused.
        recyclerview.movePath = "";
        activity.onActivityResult(34, 1, new Intent().putExtra("selected_dir", folder.getParent()));
        assertEquals("Sorry we can't move file. try Other file!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheFileAndDeleteRemovesItsRow() {
        // Row 1 is the picture, between report and notes.
        choose(1, SHARE);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("/a_very_long_picture_name_from_summer.jpg"));

        // Delete acts at once, with no confirming dialog, and the list refreshes to two rows.
        choose(1, DELETE);
        assertFalse(new File(folder, "a_very_long_picture_name_from_summer.jpg").exists());
        assertEquals(Arrays.asList("report", "notes"), titles());
    }

    private void file(String name, long lastModified) throws IOException {
        File file = ImageScreenTest.write(new File(folder, name), 5);
        // Set after the write, since writing a file updates its modification time.
        file.setLastModified(lastModified);
    }

    private List<String> titles() {
        // Draining first lets pending adapter changes reach the laid-out rows that getChildAt
        // reads.
        idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Opens a row's menu and clicks one of its items. */
    private void choose(int row, int item) {
        list.getChildAt(row).findViewById(R.id.menu).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is searched for its ListView, and the click uses the same number for
        // position and id.
        find(popup, ListView.class).performItemClick(null, item, item);
        idle();
    }

    private AlertDialog renameDialog() {
        // The rename dialog is a DialogFragment tagged "fragment_alert"; its AlertDialog gives
        // access to the buttons.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_alert")).getDialog();
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs every task queued on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
