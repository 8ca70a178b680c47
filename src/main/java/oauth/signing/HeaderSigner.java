package oauth.signing;

import oauth.core.http.HttpRequest;
import oauth.core.http.ParamMap;

/**
 * Builds the Authorization header of a signed request.
 */
public interface HeaderSigner {
    String buildHeader(String signature, HttpRequest request, ParamMap oauthParams);
}
