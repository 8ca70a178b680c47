/*
 * Holds request parameters as a TreeMap from name to a TreeSet of values. Names, and the values
 * under each name, come back in natural string order, and a repeated value is kept once. put can
 * percent-encode before storing. copy duplicates every value set. headerElement and queryElement
 * render one name's values, for example put("a", "x y", true) then queryElement("a") gives
 * a=x%20y.
 */
package oauth.core.http;

import oauth.core.OAuthUtils;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A request's parameters, kept sorted by name and then by value.
 */
public final class ParamMap {
    private final TreeMap<String, SortedSet<String>> params = new TreeMap<String, SortedSet<String>>();

    /** Adds a value, percent-encoded first when percentEncode is true. */
    public void put(String key, String value, boolean percentEncode) {
        if (!params.containsKey(key)) {
            params.put(key, new TreeSet<String>());
        }
        // Encoding happens before insertion, so the set orders and deduplicates by the encoded
        // form.
        params.get(key).add(percentEncode ? OAuthUtils.percentEncode(value) : value);
    }

    public boolean containsKey(String key) {
        return params.containsKey(key);
    }

    public SortedSet<String> keySet() {
        // Returns a fresh set of the names, so changing it does not change the map.
        return new TreeSet<String>(params.keySet());
    }

    public ParamMap copy() {
        ParamMap copy = new ParamMap();
        for (Map.Entry<String, SortedSet<String>> e : params.entrySet()) {
            // Each value set is copied as well, so adding to the copy leaves this map unchanged.
            copy.params.put(e.getKey(), new TreeSet<String>(e.getValue()));
        }
        return copy;
    }

    /** key="value" for each value, joined with "&". */
    public String headerElement(String key) {
        return join(key, "=\"", "\"");
    }

    /** key=value for each value, joined with "&". */
    public String queryElement(String key) {
        return join(key, "=", "");
    }

    private String join(String key, String open, String close) {
        StringBuilder sb = new StringBuilder();
        // For a key that was never put, params.get returns null and this loop throws
        // NullPointerException.
        for (String value : params.get(key)) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append(open).append(value).append(close);
        }
        return sb.toString();
    }
}
