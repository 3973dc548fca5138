/*
 * Shows a small, untitled dialog with a spinner and a wait message. When the user cancels it, the
 * listener gets the loadingMark that was set, so one listener can tell which pending operation to
 * abandon. The listener and mark can be set before or after showing, since both are read only when
 * the cancel happens.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldato.ws1n.R;

/**
 * The camera screens' loading dialog. Cancelling it tells the listener.
 */
public class NormalDialog {

    public interface OnCustomCancelListner {
        void onCancel(int loadingMark);
    }

    private final Context context;
    private OnCustomCancelListner listener;
    /**
     * Read when the cancel happens, so the value set most recently counts.
     */
    private int loadingMark;
    private Dialog dialog;

    public NormalDialog(Context context) {
        this.context = context;
    }

    public void setOnCustomCancelListner(OnCustomCancelListner listener) {
        this.listener = listener;
    }

    public void setLoadingMark(int loadingMark) {
        this.loadingMark = loadingMark;
    }

    public void showLoadingDialog() {
        // Each call builds a new dialog and keeps only the latest in the field, so calling it
        // twice leaves two dialogs on screen.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        // Plain pixels, not dp, so the gap looks smaller on dense screens.
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.wait);
        layout.addView(text);
        dialog.setContentView(layout);
        // The cancel listener fires on Back, on a touch outside or on cancel(), but not on
        // dismiss(), so closing the dialog in code does not notify anyone.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) listener.onCancel(loadingMark);
            }
        });
        dialog.show();
    }
}
