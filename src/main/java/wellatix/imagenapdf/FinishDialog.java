/*
 * Shows a dialog after a PDF has been written, so the user can dismiss it, share the file or open
 * it. newInstance puts the path and title into the fragment arguments, and onCreateView reads them
 * back, may show a full-screen ad, and wires the three buttons. The ad decision uses a counter and
 * interval held statically on MainActivity, so it carries across every dialog shown. openPdf tries
 * the in-app pdfreader activity first and falls back to an external viewer chosen through a system
 * chooser.
 */
package wellatix.imagenapdf;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.colibri.apps.imgpdf.R;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.File;

import util.FileUtils;

/**
 * Dialog for a created PDF file, with options to Cancel, Open and Share the file
 */

public class FinishDialog extends DialogFragment {
    /**
     * Path of the PDF. It stays null unless the arguments carry a "path" key, and the share and
     * open actions use it unchanged.
     */
    String filePath;
    /**
     * Title shown when the arguments have no path; once a path is present, this is replaced by the
     * "title" argument, which may itself be null.
     */
    String title = "UNknown";
    TextView titleText;
    Button cancelButton;
    Button shareButton;

    Button openButton;

    /**
     * The values go into a Bundle rather than fields so the framework can hand them back when it
     * recreates the fragment.
     */
    public static FinishDialog newInstance(String path, String title) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("title", title);
        FinishDialog frag = new FinishDialog();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // A window feature has to be requested before the dialog's content is set, which is
            // why it is done here and not in onCreateView. If the request fails, the exception is
            // dropped and the default title bar stays.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.getMessage();
        }
        // Only the buttons or the back key close the dialog; a tap outside it does nothing.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfinish, container);
        // The title is read only when a path is present, so without a path the text view shows the
        // placeholder.
        if (getArguments() != null && getArguments().containsKey("path")) {
            filePath = getArguments().getString("path");
            title = getArguments().getString("title");
        }

        // Shows an interstitial of the configured ad network once the counter reaches the interval
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            // Worked example with adInterval 3: the counter goes 0, 1, 2, 3 over four dialogs. On
            // the fourth it equals the interval, so a loaded ad is shown and the counter resets to
            // 0. If no ad is loaded, a load starts and the counter stays at the interval, so the
            // next dialog checks again.
            if (MainActivity.adCounter == MainActivity.adInterval) {
                if (MainActivity.interstitialAd.isLoaded()) {
                    MainActivity.adCounter = 0;
                    MainActivity.interstitialAd.show();
                } else {
                    MainActivity.loadInterstitialAd();
                }
            } else {
                MainActivity.adCounter++;
            }
        }
        else if (getResources().getString(R.string.ads).toLowerCase().equals("2")) {
            // Same counting rule as the branch above, using this network's readiness check and
            // automatic load mode.
            if (MainActivity.adCounter == MainActivity.adInterval) {
                if (MainActivity.fullscreenAd.isReady()) {
                    MainActivity.adCounter = 0;
                    MainActivity.fullscreenAd.showAd();
                } else {
                    MainActivity.fullscreenAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                }
            } else {
                MainActivity.adCounter++;
            }
        }
        else if (getResources().getString(R.string.ads).toLowerCase().equals("3")) {
            // Same counting rule again, for the third ad network value.
            if (MainActivity.adCounter == MainActivity.adInterval) {
                if (MainActivity.facebookInterstitialAd.isAdLoaded()) {
                    MainActivity.adCounter = 0;
                    MainActivity.facebookInterstitialAd.show();
                } else {
                    MainActivity.facebookInterstitialAd.loadAd();
                }
            } else {
                MainActivity.adCounter++;
            }
        }

        titleText = (TextView) view.findViewById(R.id.title);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        shareButton = (Button) view.findViewById(R.id.share);
        openButton = (Button) view.findViewById(R.id.open);
        titleText.setText(title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing is left to FileUtils, with the stored path and the host activity.
                FileUtils.shareFile(filePath, getActivity());
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPdf();
            }
        });
        return view;
    }

    /**
     * There are three outcomes. If the in-app reader starts, the method returns. If starting it
     * throws, a generic view intent is tried through a chooser. If that throws
     * ActivityNotFoundException, the inner catch swallows it and control reaches the final toast.
     */
    void openPdf() {
        try {
            File pdfFile = new File(filePath);
            try {
                // The reader receives the plain path under the "pdf" extra. A string that does not
                // start with "content" is loaded there as a file path.
                Intent intent = new Intent(getActivity(),pdfreader.class);
                intent.putExtra("pdf", filePath);
                startActivity(intent);
                return;
            } catch (Exception noPdfViewer) {
                try {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    Uri path;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        path = FileProvider.getUriForFile(getActivity(),
                                getActivity().getPackageName() + ".provider",
                                pdfFile);
                    } else {
                        path = Uri.fromFile(pdfFile);
                    }
                    target.setDataAndType(path, "application/pdf");
                    // setFlags replaces any existing flags, so the read grant has to be added
                    // after it. The grant lets the receiving app open the content URI, and
                    // NO_HISTORY keeps the viewer out of the back stack.
                    target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent intent = Intent.createChooser(target, "Open File");
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                }
            }
        } catch (ActivityNotFoundException e2) {
            Toast.makeText(getActivity(), "No app to read PDF File", Toast.LENGTH_LONG).show();
            return;
        }
        // Reached only when the fallback chooser could not be started.
        Toast.makeText(getActivity(), "No app to read PDF File", Toast.LENGTH_LONG).show();
    }

    /**
     * The window exists and has been shown by onStart, so its size can be set here. The width is
     * stretched to match the parent and the height wraps the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception ex) {
                ex.getMessage();
            }

        }
    }

}
