// Stand-in for XXPermissions (com.hjq.permissions, not served): the answer to a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    /** never: the user chose not to be asked again */
    void onDenied(List<String> permissions, boolean never);
}
