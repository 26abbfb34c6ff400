package pl.ixtevel.ppruszkow.main.util;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Colours of the place cells and screens, and text that may be HTML.
 */
public class UIUtils {
    private static final float SESSION_BG_COLOR_SCALE_FACTOR = 0.75f;
    private static final int SESSION_PHOTO_SCRIM_ALPHA = 0x66;

    /**
     * Multiplies the red, green and blue channels (and the alpha one when scaleAlpha is set) by
     * factor, so 0.8 darkens a colour by a fifth.
     */
    public static int scaleColor(int color, float factor, boolean scaleAlpha) {
        return Color.argb(scaleAlpha ? Math.round(Color.alpha(color) * factor) : Color.alpha(color),
                Math.round(Color.red(color) * factor),
                Math.round(Color.green(color) * factor),
                Math.round(Color.blue(color) * factor));
    }

    public static int scaleSessionColorToDefaultBG(int color) {
        return scaleColor(color, SESSION_BG_COLOR_SCALE_FACTOR, false);
    }

    /**
     * Lays the colour, partly transparent, over a photo.
     */
    public static ColorFilter makeSessionImageScrimColorFilter(int color) {
        int scrim = Color.argb(SESSION_PHOTO_SCRIM_ALPHA, Color.red(color), Color.green(color), Color.blue(color));
        return new PorterDuffColorFilter(scrim, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Text holding markup is shown as HTML with working links; any other text as it is.
     */
    public static void setTextMaybeHtml(TextView view, String text) {
        if (text != null && text.contains("<") && text.contains(">")) {
            view.setText(Html.fromHtml(text));
            view.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            view.setText(text);
        }
    }
}
