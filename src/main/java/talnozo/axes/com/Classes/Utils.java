/*
 * Static helpers with no shared state: a null-or-empty test for strings, plus three readers of
 * device facts: the interface language, the default locale's country, and the maker and model
 * joined by one space.
 */
package talnozo.axes.com.Classes;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class Utils {

    public static boolean StringIsEmpty(String s) {
        // Null and the empty string both count as empty, but a string of only spaces does not.
        return s == null || s.isEmpty();
    }

    // Language of the phone's configured locale, such as "ru"
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    // Country of the default locale, such as "RU"
    public static String getLocale() {
        return Locale.getDefault().getCountry();
    }

    // The phone's maker and model
    public static String getDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
