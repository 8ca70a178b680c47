/*
 * An unchecked wrapper for a cause, so callers need not declare it.
 */
package oauth.core.exception;

public class OAuthException extends RuntimeException {
    public OAuthException(Throwable cause) {
        super(cause);
    }
}
