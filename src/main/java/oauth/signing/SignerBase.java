package oauth.signing;

import oauth.core.http.HttpRequest;
import oauth.core.http.ParamMap;

import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;

public abstract class SignerBase implements Serializable {
    String tokenSecret;
    public String consumerSecret;
    /**
     * Shared by all signers and not serialized, so a deserialized signer still has it.
     */
    static final Base64 base64 = new Base64();

    public abstract String getAlgorithm();

    public abstract String sign(HttpRequest request, ParamMap params);
}
