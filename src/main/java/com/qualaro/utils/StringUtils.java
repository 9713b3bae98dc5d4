/*
 * Helpers for database keys and for matching ids.
 */
package com.qualaro.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** A database key for the id: each character a key may not hold (. # $ [ ] /) becomes '_'. */
    public static String sanitizeKey(String id) {
        // Example: "a.b/c" gives "a_b_c"; id must not be null.
        return id.replaceAll("[.#$\\[\\]/]", "_");
    }

    /** The part after the last '/', trimmed, so "gid://shopify/ProductVariant/42" and "42" match. */
    public static String normalize(String id) {
        if (id == null) {
            return "";
        }
        // With no '/', lastIndexOf gives -1 and the whole id is kept; a trailing '/' gives an
        // empty result.
        return id.substring(id.lastIndexOf('/') + 1).trim();
    }
}
