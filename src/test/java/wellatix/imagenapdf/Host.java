/*
 * Resets state that survives between Robolectric tests in one JVM and registers a content
 * provider, so each test that starts screens using FileProvider or Picasso begins like a fresh
 * launch of the app.
 */
package wellatix.imagenapdf;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/** What Android does for each start of the app and Robolectric leaves out between tests. */
class Host {
    static void start() throws ReflectiveOperationException {
        // Each test has its own external storage, but FileProvider keeps the first one's roots.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is read by reflection with a null receiver; if it
        // isn't there, getDeclaredField throws and start fails.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Robolectric installs no content provider of the manifest; Picasso starts from its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}
