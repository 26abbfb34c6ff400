package pl.ixtevel.ppruszkow.main.util;

import android.content.DialogInterface;
import android.view.View;

import pl.ixtevel.ppruszkow.main.dialog.ProgressDialog;

/**
 * Shows one ProgressDialog over the screen of the given view. Without a cancel listener the dialog
 * can't be cancelled.
 */
public class ProgressHelper {
    private final ProgressDialog dialog;

    public ProgressHelper(View view, DialogInterface.OnCancelListener cancelListener) {
        dialog = new ProgressDialog(view.getContext(), cancelListener != null, cancelListener);
    }

    public void add(String text) {
        dialog.setText(text);
        dialog.show();
    }

    public void remove() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
