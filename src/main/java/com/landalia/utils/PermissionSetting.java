/*
 * Lists permissions that the user denied for good and offers to open the app's system settings
 * page. Once a permission is denied for good, the app can no longer ask for it, so granting it
 * from that page is the only way left.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.peldato.ws1n.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * Offers the app's settings screen for permissions that were denied for good.
 */
public class PermissionSetting {
    private final Context mContext;

    public PermissionSetting(Context context) {
        this.mContext = context;
    }

    public void showSetting(List<String> permissions) {
        // Permission strings become readable names, one per line.
        String names = TextUtils.join("\n", Permission.transformText(mContext, permissions));
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setMessage(names)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app's permission settings with request code 0. Nothing in this
                        // class waits for the result.
                        AndPermission.with(mContext).runtime().setting().start(0);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
