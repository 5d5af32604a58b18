/*
 * Asks for a new name for a file and renames it in its own folder, keeping its extension.
 * onCreateDialog splits the path from the arguments into a name and an extension, and pre-fills an
 * EditText with the name. On the positive button it renames the file, passes the old and new files
 * to FileUtils scan helpers, and calls onRenameComplete on the host activity. onAttach stores that
 * host as the listener when it implements OnRenameListener.
 */
package wellatix.imagenapdf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.IOException;

import util.FileUtils;

/**
 * This class is meant for renaming file
 */

public class RenameFileDialog extends DialogFragment {

    /**
     * Set to the marker "emptyorerror" when the name cannot be split; the positive button then
     * refuses to rename.
     */
    String fileExtension = "";
    String filePath = "";
    String fileNameWithoutExtension = "";
    String fileName = "";
    /**
     * Stays null when the host activity does not implement OnRenameListener.
     */
    private OnRenameListener renameListener;

    public static RenameFileDialog newInstance(String filePath) {

        RenameFileDialog frag = new RenameFileDialog();
        Bundle args = new Bundle();
        args.putString("filepath", filePath);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                // The listener is the host activity itself.
                renameListener = (OnRenameListener) activity;
            } catch (final ClassCastException e) {
                try {
                    throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        filePath = getArguments().getString("filepath");
        // The pattern matches the run of characters after the last slash, which is the file name
        // part of the path.
        fileName = FileUtils.findMatch(filePath, "([^/]+$)");
        try {
            // Example: "photo.pdf" gives extension "pdf" and base name "photo". With no dot,
            // lastIndexOf returns -1, so substring(0, -1) throws and the catch sets the error
            // marker.
            fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
            fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
        } catch (Exception e) {
            fileNameWithoutExtension = "";
            fileExtension = "emptyorerror";
        }
        editText.setText(fileNameWithoutExtension);
        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(getActivity());
        alertdialog.setTitle("Cambiar Nombre :");
        alertdialog.setView(editText);
        alertdialog.setPositiveButton("Cambiar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The rename is refused when the extension could not be found, or when the typed
                // text matches the current base name.
                if (fileExtension.equals("emptyorerror") || fileNameWithoutExtension.equals(editText.getText().toString()))
                    Toast.makeText(getActivity(), "Lo sentimos, no podemos cambiar el nombre de su archivo.", Toast.LENGTH_LONG).show();
                else {
                    try {
                        File from = new File(filePath);
                        // The target is the path with the name removed, then the typed name, then
                        // the old extension. For "/a/b/photo.pdf" renamed to "scan", that gives
                        // "/a/b/scan.pdf".
                        File to = new File(filePath.replace(fileName, "") + editText.getText().toString() + "." + fileExtension);
                        // An existing target is refused so no file is overwritten. A false result
                        // from renameTo also leads to the error toast.
                        if (to.exists() || !from.renameTo(to)) throw new IOException("Cannot rename " + from + " to " + to);
                        Toast.makeText(getActivity(), "Renombrado Correcto.", Toast.LENGTH_SHORT).show();
                        // The scans run only after the rename succeeded, before the listener is
                        // told.
                        FileUtils.scanRemovedFile(from, getActivity());
                        FileUtils.scanNewFile(to, getActivity());
                        renameListener.onRenameComplete();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Hay un problema para cambiar el nombre de su archivo. ¡Inténtalo de nuevo!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        alertdialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        return alertdialog.create();
    }

    public interface OnRenameListener {
        void onRenameComplete();
    }
}
