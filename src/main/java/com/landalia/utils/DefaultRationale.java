/*
 * Runs when the permission library asks for a rationale before asking again. It lists the
 * requested permissions in a dialog, one readable name per line. The user's answer then resumes or
 * cancels the pending request through the RequestExecutor the library passed in.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.peldato.ws1n.R;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * Tells the user which permissions are asked for again, and goes on or cancels as they answer.
 */
public class DefaultRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // transformText turns the permission strings into readable names, which are then joined
        // with newlines.
        String names = TextUtils.join("\n", Permission.transformText(context, permissions));
        // Not cancelable, so Back and touches outside do nothing. The user must press one of the
        // buttons, so the request is always either resumed or cancelled.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(names)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resumes the request, so the system permission prompt appears again.
                        executor.execute();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the request, so the library reports it as denied.
                        executor.cancel();
                    }
                })
                .show();
    }
}
