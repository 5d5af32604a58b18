package wellatix.imagenapdf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Runs an action once the given runtime permissions are held, asking for them first when needed.
 */
public class StoragePermissionHelper {
    String[]    permissions = new  String[0];
    Runnable    onGranted;
    int         requestCode;

    public StoragePermissionHelper(String[] permissions, Runnable onGranted, int requestCode) {
        this.permissions    = permissions;
        this.onGranted      = onGranted;
        this.requestCode = requestCode;
    }

    /**
     * Before API 23 permissions are granted at install time, so onGranted runs at once.
     */
    public void requestPermissions(Activity context){
        // Checking if device version > 22 as runtime permissions are only needed > API 22
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissionsNeeded = new String[0];
            for(String permission: permissions){
                // Checking if permission is granted or not for above API 23
                boolean  hasPermission = (ContextCompat.checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED);
                if (!hasPermission) {
                    permissionsNeeded = new String[] {permission};
                }
            }
            // Requesting permission if not already authorized
            if (permissionsNeeded.length > 0) {
                // When a request is made, onGranted is not run here; the caller must call
                // onPermissionGranted from the permission result.
                ActivityCompat.requestPermissions(context, permissionsNeeded, this.requestCode);
                return;
            }
        }
        // proceed with logic as permissions are already granted
        onGranted.run();
    }

    public void onPermissionGranted(Activity context){
        // onGranted may be null here, but requestPermissions needs it non-null when nothing is
        // missing.
        if (this.onGranted != null) {
            this.onGranted.run();
        }
        Toast.makeText(context, "The Application has been granted Successful.", Toast.LENGTH_SHORT).show();
    }

    public void onPermissionDenied(Activity context){
        Toast.makeText(context,
                "The app was not allowed to write to your storage. Hence, it cannot function properly. " +
                        "Please consider granting it this permission", Toast.LENGTH_SHORT).show();
    }

    /**
     * FragmentActivity passes no answer to a request made through ActivityCompat on to its
     * fragments, so an activity whose fragment asked hands the answer on with this.
     */
    static void handOn(FragmentActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
