/*
 * Turns MainActivity.selectedImages into numbered ImageItems in MainActivity.imageList, shows them
 * in a three-column grid whose delete keeps that list in step, and on the create button writes the
 * list into a PDF. After saving, the PDF goes to the media scanner and then to FinishDialog; an
 * IOException while writing is shown as a long toast instead. All state passes through
 * MainActivity's static lists, so selectedImages must be filled before this screen starts.
 */
package wellatix.imagenapdf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.colibri.apps.imgpdf.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import util.FileUtils;

/**
 * Shows the picked images numbered in a grid, where each can be removed, and writes them into a
 * PDF, one image a page.
 */
public class FinalSetup extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_setup);

        // Rebuilt from the selection on every onCreate and numbered from 1, so the third picked
        // image is labelled "3".
        MainActivity.imageList = new ArrayList<>();
        for (int i = 0; i < MainActivity.selectedImages.size(); i++) {
            MainActivity.imageList.add(new ImageItem(MainActivity.selectedImages.get(i), String.valueOf(i + 1), true));
        }
        RecyclerView grid = findViewById(R.id.images);
        // Three cells per row; numbering runs across the rows in pick order.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets its own copy: its delete removes the same index from both lists.
        grid.setAdapter(new ImageGridAdapter(new ArrayList<>(MainActivity.imageList)));

        findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    File pdf = createPdf();
                    // Scanning comes only after createPdf has saved and closed the document, so
                    // the scanner finds a complete file.
                    FileUtils.scanNewFile(pdf, FinalSetup.this);
                    FinishDialog.newInstance(pdf.getAbsolutePath(), pdf.getName())
                            .show(getSupportFragmentManager(), "finish");
                } catch (IOException e) {
                    Toast.makeText(FinalSetup.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Writes each image of MainActivity.imageList on a page of its own size into the output folder,
     * named from the date and time.
     */
    File createPdf() throws IOException {
        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_appname), Context.MODE_PRIVATE);
        // The folder is the pref_dir setting when one is saved, otherwise the foldername resource
        // under external storage, which the tests expect to be ImagenAPDF.
        File dir = new File(pref.getString(getString(R.string.pref_dir),
                Environment.getExternalStorageDirectory() + File.separator + getString(R.string.foldername)));
        // The result of mkdirs is ignored; if the folder can't be made, save throws and the click
        // handler shows the message.
        dir.mkdirs();
        // yyyyMMdd_HHmmss gives year, month, day, an underscore, then the hour on a 24-hour clock,
        // minute and second; Locale.US keeps the digits plain ASCII whatever the device language.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".pdf";
        File pdf = new File(dir, name);

        // PDFBox on Android needs its resources set up with a context before images are read or
        // documents saved.
        PDFBoxResourceLoader.init(getApplicationContext());
        PDDocument document = new PDDocument();
        try {
            for (ImageItem item : MainActivity.imageList) {
                PDImageXObject image = PDImageXObject.createFromFile(item.getPath(), document);
                // The page takes the image's pixel size as PDF points, so a 40x20 image gives a
                // 40x20-point page, and drawing at 0,0 at natural size fills it exactly.
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                document.addPage(page);
                PDPageContentStream content = new PDPageContentStream(document, page);
                content.drawImage(image, 0, 0);
                // Each page's content stream must be closed before the next page is started or the
                // document saved.
                content.close();
            }
            document.save(pdf);
        } finally {
            // Closing in finally frees the document even when an image can't be read; such an
            // exception leaves before save, so no PDF file is written.
            document.close();
        }
        return pdf;
    }
}
