package pl.ixtevel.ppruszkow.main.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Parses the text with the pattern. Returns null when the text does not match it.
     */
    public static Date formatString(String text, String pattern, Locale locale) {
        try {
            return new SimpleDateFormat(pattern, locale).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
