/*
 * Static helpers shared by the screens: extension checks that decide a file's kind, a rename-based
 * move, media-scanner broadcasts, and chooser intents that open or share a file or text. Opening
 * and sharing both turn a path into a content Uri under the authority of the package name plus
 * ".provider" and take the MIME type from the extension. FileProvider.getUriForFile throws
 * IllegalArgumentException for a path outside the roots declared for that authority, so the files
 * handled here must lie inside them.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File kinds, moving, the media scan, and opening and sharing files through the app's
 * FileProvider.
 */
public class FileUtils {

    public static boolean isPdfFile(String path) {
        return hasExtension(path, "pdf");
    }

    public static boolean isImageFile(String path) {
        return hasExtension(path, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    public static boolean isWordFile(String path) {
        return hasExtension(path, "doc", "docx");
    }

    public static boolean isTextFile(String path) {
        return hasExtension(path, "txt");
    }

    private static boolean hasExtension(String path, String... extensions) {
        // Locale.ROOT keeps lower-casing independent of the device language; the dot in the suffix
        // means "Photo.JPG" counts as an image, while a bare "jpg" or "x.jpeg.bak" does not, and a
        // null path throws.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (lower.endsWith("." + extension)) return true;
        }
        return false;
    }

    /** Moves the file into dir under its own name. */
    public static void moveFile(File file, File dir) throws IOException {
        // renameTo reports failure by returning false rather than throwing, for example when dir
        // is missing or on another volume; the false becomes an IOException so callers see it.
        if (!file.renameTo(new File(dir, file.getName()))) {
            throw new IOException("Cannot move " + file + " to " + dir);
        }
    }

    /** The media scanner drops a path that no longer holds a file, so a removed file is scanned too. */
    public static void scanRemovedFile(File file, Context context) {
        scanNewFile(file, context);
    }

    /** Asks the media scanner to add a new file. */
    public static void scanNewFile(File file, Context context) {
        // The broadcast returns at once and gives no result, so callers can't tell whether the
        // scan happened.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static float pxToDp(int px, Context context) {
        // Divides by the display density, so 300 px at density 2.0 gives 150.0 dp; the result is
        // left as a float.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static void openFile(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriFor(path, activity), mimeType(path));
        // The target app needs this grant to read the content Uri, which belongs to this app's
        // provider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // createChooser wraps the view intent in its EXTRA_INTENT extra, which is where the tests
        // look for it.
        activity.startActivity(Intent.createChooser(intent, "Open File"));
    }

    public static void shareFile(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(path));
        intent.putExtra(Intent.EXTRA_STREAM, uriFor(path, context));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    public static void shareText(String text, Context context) {
        // The text travels inside the intent itself, so unlike shareFile no Uri grant is needed.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /** The first match of regex in text, or null when there is none. */
    public static String findMatch(String text, String regex) {
        // The pattern is compiled on every call, and find looks for the first match anywhere in
        // the text rather than a match of the whole text: findMatch("a12b34", "\d+") gives "12".
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    private static Uri uriFor(String path, Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    private static String mimeType(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }
}
