/*
 * Checks a runtime permission against the runtime's current activity. When the permission is
 * missing, it starts an asynchronous request under the given request code. The answer arrives
 * later through the activity, so false means only not granted yet. A context that is not an
 * Activity makes the cast throw.
 */
package contacts;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.konylabs.android.KonyMain;

public class PermissionChecker {
    /** Asks the runtime's activity for the permission when it lacks it; returns whether it was held. */
    public static boolean checkPermission(int requestCode, String permission) {
        Context context = KonyMain.getActContext();
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        ((Activity) context).requestPermissions(new String[]{permission}, requestCode);
        return false;
    }
}
