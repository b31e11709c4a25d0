/*
 * Keeps at most one progress dialog open through a single shared instance. showProgress first
 * closes any earlier dialog and then builds a fresh one. hideProgress dismisses the dialog and
 * drops the reference.
 */
package com.elreno.ebook.boighor.CustomUI;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One shared small dialog: a spinner and a message.
 */
public class CustomProgressDialog {
    private static final CustomProgressDialog instance = new CustomProgressDialog();
    private Dialog dialog;

    public static CustomProgressDialog getInstance() {
        return instance;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        // Closing the old dialog first keeps a second call from leaving an earlier dialog on
        // screen with nothing holding it.
        hideProgress();
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels: at density 2.0 this is 32, and at 1.5 it is 24; the cast
        // truncates any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the shared instance does not keep the
        // dialog or its context.
        dialog = null;
    }
}
