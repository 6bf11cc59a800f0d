// Stand-in for EasyPermissions: check, request through a support Fragment, and run @AfterPermissionGranted methods.
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class EasyPermissions {
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void requestPermissions(Fragment host, String rationale, int requestCode, String... perms) {
        // The rationale is ignored here; the library shows it in a dialog when a rationale is
        // needed.
        host.requestPermissions(perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        // No PermissionCallbacks receivers are notified here, unlike the library.
        if (grantResults.length == 0) return; // an interrupted request grants nothing
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        for (Object receiver : receivers) {
            Set<String> seen = new HashSet<>(); // a subclass override hides the superclass method
            for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    AfterPermissionGranted a = m.getAnnotation(AfterPermissionGranted.class);
                    if (a == null || a.value() != requestCode || m.getParameterTypes().length != 0 || !seen.add(m.getName())) continue;
                    try {
                        m.setAccessible(true);
                        m.invoke(receiver);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException("cannot run " + m, e);
                    }
                }
            }
        }
    }
}
