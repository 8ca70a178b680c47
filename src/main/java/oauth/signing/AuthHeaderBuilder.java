/*
 * Builds the OAuth Authorization header value from the OAuth parameters plus a computed signature,
 * sets it on the request and returns it.
 */
package oauth.signing;

import oauth.core.OAuthUtils;
import oauth.core.http.HttpRequest;
import oauth.core.http.ParamMap;

import java.util.Iterator;
import java.util.SortedSet;

public final class AuthHeaderBuilder implements HeaderSigner {
    @Override
    public final String buildHeader(String signature, HttpRequest request, ParamMap oauthParams) {
        StringBuilder header = new StringBuilder();
        header.append("OAuth ");
        if (oauthParams.containsKey("realm")) {
            header.append(oauthParams.headerElement("realm"));
            header.append(", ");
        }

        ParamMap params = oauthParams.copy();
        params.put("oauth_signature", signature, true);
        // realm is already written, so the loop leaves it out.
        SortedSet<String> keys = params.keySet();
        keys.remove("realm");
        Iterator<String> iterator = keys.iterator();
        // SortedSet iteration writes oauth_signature and the other keys in sorted order, with ", "
        // only between elements.
        while (iterator.hasNext()) {
            header.append(params.headerElement(iterator.next()));
            if (iterator.hasNext()) {
                header.append(", ");
            }
        }
        String result = header.toString();
        OAuthUtils.debug("Auth Header", result);
        // The header is set on the request as well as returned, so callers need not set it again.
        request.setHeader("Authorization", result);
        return result;
    }
}
