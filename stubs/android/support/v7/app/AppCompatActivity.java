// Stand-in for the old support library's AppCompatActivity, which the directory chooser library
// extends: androidx's serves in its place.
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
