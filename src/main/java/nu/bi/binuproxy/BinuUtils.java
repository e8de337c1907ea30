/*
 * Static helpers: a string resource lookup, and an int parse that returns the given default for
 * any text Integer.parseInt rejects, null included, so parseInt("x", 2) gives 2.
 */
package nu.bi.binuproxy;

import android.content.Context;

public final class BinuUtils {
    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static int parseInt(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
