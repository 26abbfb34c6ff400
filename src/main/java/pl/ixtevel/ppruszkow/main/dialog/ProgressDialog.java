package pl.ixtevel.ppruszkow.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.widget.TextView;

import com.github.dorvomex.infinityloading.InfinityLoading;

import pl.ixtevel.ppruszkow.R;

/**
 * Borderless, non-cancelable-on-touch dialog showing a loading indicator and a text message.
 */

public class ProgressDialog extends AlertDialog {
    public static final String TAG = ProgressDialog.class.getSimpleName();

    InfinityLoading infinityLoading;
    TextView tvText;
    String text = "";

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public ProgressDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * This only stores the text. A created dialog shows it after the next show() call; otherwise
     * onCreate applies it.
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate and setContentView, because requesting a window
        // feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = super.getWindow();
        // The transparent window background leaves only the layout's own drawing visible, so the
        // dialog has no frame.
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setCanceledOnTouchOutside(false);

        this.setContentView(R.layout.dialog_progress);

        tvText = (TextView) findViewById(R.id.tvText);
        if (tvText != null)
            tvText.setText(text);
    }

    @Override
    public void show() {
        // This refreshes the label of a dialog already created, showing or dismissed. Before the
        // first show the view does not exist yet, and onCreate sets the text.
        if (tvText != null)
            tvText.setText(text);
        super.show();
    }
}
