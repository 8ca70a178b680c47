/*
 * Checks the OAuth 1.0 signing pieces: HmacSha1Signer, SignatureBaseString and AuthHeaderBuilder.
 * The nested Request is a minimal HttpRequest that returns its method and URL and keeps headers in
 * a map, so a test can read the Authorization header that buildHeader sets. oauthParams supplies
 * the fixed protocol parameters used by both the signing check and the header check.
 */
package oauth.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oauth.core.exception.OAuthException;
import oauth.core.http.HttpRequest;
import oauth.core.http.ParamMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class OAuthSigningTest {
  /**
   * Headers are kept in a HashMap, so setting the same name twice keeps only the last value.
   */
  static final class Request implements HttpRequest {
    final String method;
    final String url;
    final Map<String, String> headers = new HashMap<String, String>();

    Request(String method, String url) {
      this.method = method;
      this.url = url;
    }

    public String getRequestUrl() {
      return url;
    }

    public String getMethod() {
      return method;
    }

    public void setHeader(String name, String value) {
      headers.put(name, value);
    }
  }

  private static ParamMap oauthParams() {
    ParamMap params = new ParamMap();
    params.put("oauth_consumer_key", "dpf43f3p2l4k3l03", true);
    params.put("oauth_token", "nnpp935s01sl7vtp", true);
    params.put("oauth_signature_method", "HMAC-SHA1", true);
    params.put("oauth_timestamp", "1191242096", true);
    params.put("oauth_nonce", "kllo9940pd9333jh", true);
    params.put("oauth_version", "1.0", true);
    return params;
  }

  /** The example request of OAuth Core 1.0, Appendix A, and its published signature. */
  @Test
  public void signsTheSpecExampleAndBuildsItsHeader() throws Exception {
    Request request = new Request("GET", "http://photos.example.net/photos?file=vacation.jpg&size=original");
    ParamMap all = oauthParams();
    all.put("file", "vacation.jpg", true);
    all.put("size", "original", true);
    HmacSha1Signer signer = new HmacSha1Signer();
    signer.consumerSecret = "kd24iq12o263ja94";
    signer.tokenSecret = "pfsferu6ol9j7j98";

    String signature = signer.sign(request, all);
    assertEquals("tR3+Ty81lMeYAr/Fid0kMTYa/WM=", signature);
    // A signer that has been through serialization must keep both secrets and give the same
    // signature.
    assertEquals(signature, copy(signer).sign(request, all));

    ParamMap headerParams = oauthParams();
    // realm is placed first in the header, but as leavesOutTheSignatureAndRealm shows, it is left
    // out of the base string.
    headerParams.put("realm", "Photos", true);
    String header = new AuthHeaderBuilder().buildHeader(signature, request, headerParams);
    assertTrue(header, header.startsWith("OAuth realm=\"Photos\", oauth_consumer_key=\"dpf43f3p2l4k3l03\", "));
    // In the header the signature is percent-encoded, so + becomes %2B, / becomes %2F and =
    // becomes %3D.
    assertTrue(header, header.contains(", oauth_signature=\"tR3%2BTy81lMeYAr%2FFid0kMTYa%2FWM%3D\", "));
    // buildHeader returns the header and also sets it on the request as Authorization.
    assertEquals(header, request.headers.get("Authorization"));
  }

  /** The signer after a round trip through Java serialization. */
  private static SignerBase copy(SignerBase signer) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(signer);
    out.close();
    return (SignerBase) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
  }

  private static String baseString(String url, ParamMap params) {
    // Every base-string case uses POST, so each expected string starts with POST&.
    return new SignatureBaseString(new Request("POST", url), params).baseString();
  }

  @Test
  public void normalizesTheUrl() {
    ParamMap none = new ParamMap();
    // The host is lowercased and a default port is dropped, 80 for http and 443 for https. An
    // empty path becomes /, while a non-default port such as 8080 is kept.
    assertEquals("POST&http%3A%2F%2Fexample.com%2Fa&", baseString("http://Example.com:80/a", none));
    assertEquals("POST&https%3A%2F%2Fexample.com%2F&", baseString("https://example.com:443", none));
    assertEquals("POST&http%3A%2F%2Fexample.com%3A8080%2F&", baseString("http://example.com:8080/", none));
  }

  @Test
  public void leavesOutTheSignatureAndRealm() {
    ParamMap params = new ParamMap();
    // The value "1 2" is encoded twice: the space becomes %20, then that % becomes %25, giving
    // 1%25202. Values that share the name z are sorted by value, so z=a comes before z=b even
    // though it was added later.
    params.put("a", "1 2", true);
    params.put("oauth_signature", "sig", true);
    params.put("realm", "r", true);
    params.put("z", "b", true);
    params.put("z", "a", true);
    assertEquals("POST&http%3A%2F%2Fexample.com%2F&a%3D1%25202%26z%3Da%26z%3Db", baseString("http://example.com/", params));
  }

  @Test(expected = OAuthException.class)
  public void aUrlWithoutSchemeFails() {
    // A URL with no scheme makes the base string fail with OAuthException.
    baseString("example.com/path", new ParamMap());
  }
}
