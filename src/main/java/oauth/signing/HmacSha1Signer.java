/*
 * Computes the HMAC-SHA1 signature of a request's signature base string, keyed by the consumer and
 * token secrets from SignerBase, and returns it Base64-encoded.
 */
package oauth.signing;

import oauth.core.OAuthUtils;
import oauth.core.exception.OAuthException;
import oauth.core.http.HttpRequest;
import oauth.core.http.ParamMap;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public final class HmacSha1Signer extends SignerBase {
    @Override
    public final String getAlgorithm() {
        return "HMAC-SHA1";
    }

    @Override
    @SneakyThrows
    public final String sign(HttpRequest request, ParamMap oauthParams) {
        try {
            // The key joins the encoded consumer and token secrets with '&', as the OAuth 1.0
            // HMAC-SHA1 method requires.
            String signingKey = OAuthUtils.percentEncode(consumerSecret) + '&' + OAuthUtils.percentEncode(tokenSecret);
            SecretKeySpec key = new SecretKeySpec(signingKey.getBytes("UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);

            String sbs = new SignatureBaseString(request, oauthParams).baseString();
            OAuthUtils.debug("SBS", sbs);

            // HMAC-SHA1 yields a 20-byte digest, which Base64-encodes to 28 characters.
            byte[] digest = mac.doFinal(sbs.getBytes("UTF-8"));

            return new String(this.base64.encode(digest)).trim();
        } catch (GeneralSecurityException e) {
            throw new OAuthException(e);
        } catch (UnsupportedEncodingException e) {
            throw new OAuthException(e);
        }
    }
}
