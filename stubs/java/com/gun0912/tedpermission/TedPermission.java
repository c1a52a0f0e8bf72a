package com.gun0912.tedpermission;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

/**
 * Stand-in for TedPermission 2.x's entry point, which is not served: it hands on to the served
 * 3.x core. When every permission is already granted it calls onPermissionGranted at once, as the
 * callers expect; otherwise the core's permission screen asks.
 */
public class TedPermission extends PermissionBuilder<TedPermission> {
    private PermissionListener listener;
    private String[] permissions;

    public static TedPermission with(Context context) {
        // The core reads its Context from its content provider, which a test host never starts.
        if (TedPermissionProvider.context == null) {
            TedPermissionProvider.context = context.getApplicationContext();
        }
        return new TedPermission();
    }

    @Override
    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return super.setPermissionListener(listener);
    }

    @Override
    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return super.setPermissions(permissions);
    }

    public void check() {
        if (listener != null && permissions != null && TedPermissionUtil.isGranted(permissions)) {
            listener.onPermissionGranted();
        } else {
            checkPermissions();
        }
    }
}
