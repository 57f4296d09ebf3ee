/*
 * Appends value's decimal form to text, e.g. ("Score ", 3) gives "Score 3".
 */
package text;

public final class StringUtils {
    public static String concat(String text, int value) {
        return text + value;
    }
}
