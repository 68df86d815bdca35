/*
 * Turns an endpoint, an action path and query pairs into one request URL string through static
 * helpers only.
 */
package no.norsavik.iceservice.utils;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import no.norsavik.iceservice.apimanager.IceApiSettings;

public class IceUrlBuilder {

    /**
     * The endpoint's server URL (IceApiSettings.getIceServerUrl, so the chosen API environment
     * applies), one slash, the action path with spaces written as %20, then the query pairs, each
     * name and value URL-encoded.
     */
    @SafeVarargs
    public static String buildActionUrl(IceApiSettings.ICE_ENDPOINT endpoint, String action,
                                        Pair<String, String>... queryParams) {
        String base = IceApiSettings.getIceServerUrl(endpoint);
        // Trailing slashes on base and leading ones on path are stripped so one slash joins them:
        // "host/" and "/a" give "host/a".
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String path = action;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        StringBuilder url = new StringBuilder(base).append('/').append(path.replace(" ", "%20"));
        // An action already holding a query string gets its pairs after &, e.g. "list?x=1" plus
        // (y, 2) gives "list?x=1&y=2".
        String separator = path.contains("?") ? "&" : "?";
        for (Pair<String, String> param : queryParams) {
            url.append(separator).append(encode(param.first)).append('=').append(encode(param.second));
            separator = "&";
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            // Null encodes as empty, so (k, null) gives "k="; spaces become + here, unlike %20 in
            // the path.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private IceUrlBuilder() {
    }
}
