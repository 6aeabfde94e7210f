// Stand-in for XXPermissions (not served): asks through Android's runtime permissions and answers as the system does.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Granted already: onGranted at once; otherwise the system asks the user (the context must be a FragmentActivity). */
    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        if (missing.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        Asker asker = new Asker();
        asker.callback = callback;
        asker.asked = missing;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(asker, "permissions").commitNow();
        asker.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /** A view-less fragment that receives the system's answer. */
    public static final class Asker extends Fragment {
        OnPermissionCallback callback;
        List<String> asked;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
            for (int i = 0; i < names.length; i++) (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(names[i]);
            boolean never = !denied.isEmpty() && !shouldShowRequestPermissionRationale(denied.get(0));
            getParentFragmentManager().beginTransaction().remove(this).commitNow();
            if (denied.isEmpty()) callback.onGranted(granted, true);
            else callback.onDenied(denied, never);
        }
    }
}
