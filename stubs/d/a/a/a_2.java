// Stand-in for the app's image picker library, whose real name is not known: it lists the image
// files found on external storage in a multiple-choice dialog and hands the chosen ones on.
package d.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One shared instance comes from k(); v searches all folders under external storage, matches .jpg,
 * .jpeg and .png names in any letter case, and calls back only on OK, with one entry per checked
 * path.
 */
public class a_2 {
    public interface b_2 {
        void a(List<d.a.a.i.a_2> files);
    }

    private static final a_2 INSTANCE = new a_2();

    public static a_2 k() {
        return INSTANCE;
    }

    /** Shows the picker; this stand-in always lets several images be chosen. */
    public void v(Activity activity, boolean multiple, final b_2 callback) {
        final List<File> images = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), images);
        String[] names = new String[images.size()];
        for (int i = 0; i < names.length; i++) names[i] = images.get(i).getName();
        final boolean[] checked = new boolean[names.length];
        new AlertDialog.Builder(activity)
                .setTitle("Images")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<d.a.a.i.a_2> chosen = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) chosen.add(new d.a.a.i.a_2(images.get(i).getAbsolutePath()));
                        }
                        callback.a(chosen);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void collect(File dir, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) collect(file, images);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) images.add(file);
        }
    }
}
