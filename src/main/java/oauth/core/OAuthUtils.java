package oauth.core;

import java.nio.charset.StandardCharsets;

public final class OAuthUtils {
    /** Debug output is printed only when the system property "oauth.debug" is "true". */
    public static boolean DEBUG = Boolean.getBoolean("oauth.debug");

    /**
     * Percent-encodes as OAuth 1.0 requires (RFC 3986): unreserved characters are kept, every
     * other byte of the UTF-8 form becomes %XX in upper case. null gives "".
     */
    public static String percentEncode(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~') {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", (int) c));
            }
        }
        return sb.toString();
    }

    public static void debug(String title, String message) {
        if (DEBUG) {
            System.out.println("[oauth] " + title + ": " + message);
        }
    }
}
