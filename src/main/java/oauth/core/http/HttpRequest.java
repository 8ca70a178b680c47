package oauth.core.http;

/**
 * The caller's HTTP request as the signer sees it.
 */
public interface HttpRequest {
    String getRequestUrl();

    String getMethod();

    void setHeader(String name, String value);
}
