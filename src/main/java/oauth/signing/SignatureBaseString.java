/*
 * Builds the OAuth 1.0 signature base string: the HTTP method, then the percent-encoded normalized
 * URL, then the percent-encoded parameter string, joined with '&'. HmacSha1Signer signs this
 * string.
 */
package oauth.signing;

import oauth.core.OAuthUtils;
import oauth.core.exception.OAuthException;
import oauth.core.http.HttpRequest;
import oauth.core.http.ParamMap;

import java.net.URI;

public final class SignatureBaseString {
    private HttpRequest request;
    private ParamMap params;

    public SignatureBaseString(HttpRequest request, ParamMap params) {
        this.request = request;
        this.params = params;
    }

    /**
     * Joins the query elements of the parameters other than oauth_signature and realm with '&', in
     * keySet order; a null map gives an empty string.
     */
    private String normalizedParams() {
        if (this.params == null) {
            return "";
        }

        StringBuilder paramString = new StringBuilder();

        int i = 0;

        for (String key : this.params.keySet()) {
            if (!"oauth_signature".equals(key) && !"realm".equals(key)) {
                if (i > 0) {
                    paramString.append("&");
                }

                paramString.append(this.params.queryElement(key));
            }
            ++i;
        }
        return paramString.toString();
    }

    public final String baseString() throws OAuthException {
        try {
            URI uri = new URI(this.request.getRequestUrl());

            String scheme = uri.getScheme().toLowerCase();
            String authority = uri.getAuthority().toLowerCase();

            // default ports are left out of the normalized URL
            boolean dropPort = ((scheme.equals("http")) && (uri.getPort() == 80)) || ((scheme.equals("https")) && (uri.getPort() == 443));

            if (dropPort) {
                int port = authority.lastIndexOf(":");
                // lastIndexOf finds the port separator even when earlier colons appear in the
                // authority, as in an IPv6 literal.
                if (port >= 0) {
                    authority = authority.substring(0, port);
                }
            }

            String path = uri.getRawPath();
            if ((path == null) || (path.length() <= 0)) {
                path = "/";
            }
            String url = scheme + "://" + authority + path;

            String sp = normalizedParams();

            return this.request.getMethod() + "&" + OAuthUtils.percentEncode(url) + "&" + OAuthUtils.percentEncode(sp);
        } catch (Exception e) {
            throw new OAuthException(e);
        }
    }
}
