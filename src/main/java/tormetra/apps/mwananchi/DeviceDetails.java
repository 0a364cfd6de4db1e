/*
 * Builds a readable device name from the build's manufacturer and model.
 */
package tormetra.apps.mwananchi;

import android.os.Build;
import android.text.TextUtils;

public class DeviceDetails {

    /**
     * A model that already starts with the manufacturer text (case-sensitive) is used alone;
     * otherwise the two are joined, e.g. manufacturer "abc" and model "Z1" give "Abc Z1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Uppercases the first letter of each whitespace-separated word and keeps the other
     * characters; leading non-letters are kept, so "2go x" becomes "2Go X".
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    public static void main(String[] args) {
    }

}
