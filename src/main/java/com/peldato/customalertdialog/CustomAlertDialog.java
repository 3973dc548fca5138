/*
 * Builds its own layout in code: a message above a row of two buttons that share the width
 * equally, negative on the left and positive on the right. Both buttons stay hidden until their
 * setter is called, so a dialog built with only setPositiveButton shows one full-width button. The
 * setters return this, so calls can be chained before show().
 */
package com.peldato.customalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a positive and an optional negative button. Either button dismisses the dialog
 * before its listener runs; only Back or a touch outside cancels it.
 */
public class CustomAlertDialog extends Dialog {
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels, so the spacing looks the same on every screen density. At
        // density 2.0 it becomes 32 px, and at 1.5 it becomes 24 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        messageView.setPadding(0, 0, 0, padding);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        // Width 0 with weight 1 makes the visible buttons split the row equally. A button that is
        // GONE takes no share, so the other one fills the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negativeButton, params);
        buttons.addView(positiveButton, params);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        root.addView(buttons);
        setContentView(root);
    }

    public CustomAlertDialog setMessage(int messageId) {
        messageView.setText(messageId);
        return this;
    }

    public CustomAlertDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        bind(positiveButton, textId, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public CustomAlertDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        bind(negativeButton, textId, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    /**
     * Shared by both button setters. which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener
     * can serve both buttons. Calling a setter again replaces the button's text and listener.
     */
    private void bind(Button button, int textId, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the listener runs, so the listener can open another dialog
                // without this one still on top. Because this is a dismiss and not a cancel, a
                // cancel listener is not called.
                dismiss();
                if (listener != null) {
                    listener.onClick(CustomAlertDialog.this, which);
                }
            }
        });
    }
}
