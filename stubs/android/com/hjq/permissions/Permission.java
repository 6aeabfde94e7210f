// Stand-in for XXPermissions (com.hjq.permissions, not served): permission names.
package com.hjq.permissions;

public final class Permission {
    public static final String CALL_PHONE = android.Manifest.permission.CALL_PHONE;

    private Permission() {}
}
