// Stand-in for XXPermissions (com.hjq.permissions, not served): asks the Android runtime permission system through a headless fragment.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.List;

/** Granted at once when the system already grants every permission; otherwise the system's dialog answers. */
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

    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        if (denied.isEmpty()) callback.onGranted(new ArrayList<>(permissions), true);
        else ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(new Request(denied, callback), null).commitNow();
    }

    /** Asks the system once it is attached, reports its answer, then leaves. */
    public static final class Request extends Fragment {
        private List<String> asked;
        private OnPermissionCallback callback;

        public Request() {}

        Request(List<String> asked, OnPermissionCallback callback) {
            this.asked = asked;
            this.callback = callback;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (asked != null && callback != null) requestPermissions(asked.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) granted.add(names[i]);
                else {
                    denied.add(names[i]);
                    never |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            OnPermissionCallback c = callback;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // When only some are granted, only onDenied is called; XXPermissions also calls
            // onGranted with the granted ones and all set to false.
            if (denied.isEmpty()) c.onGranted(granted, true);
            else c.onDenied(denied, never);
        }
    }
}
