/*
 * Asks the mobile API to add a top-up data bucket with a GET whose path names the bucket. The
 * TOPUP_BUCKET_VOLUME passed to the constructor goes through getRequestUrl, which uses
 * getBucketIdentifier to pick an identifier string. It then substitutes that string into the path
 * template and adds the mobile API base. The reply is parsed into AddTopupBucketDO, and
 * deliverResponse hands it to the stored listener.
 */
package no.norsavik.iceservice.mobileapi.serviceimplementation.requests.subscription;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.DataObjects.Subscriptions.AddTopupBucketDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class TopupBucketRequest extends IceApiRequest<AddTopupBucketDO> {
    /**
     * %1 is a literal marker replaced with String.replace, not a format specifier.
     */
    private static final String ENDPOINT = "/subscription/AddTopUpBucket/%1";
    /**
     * These identifiers are the exact path segments sent to the server.
     */
    private static final String BUCKET_1GB_IDENTIFIER = "Item1GB";
    private static final String BUCKET_3GB_IDENTIFIER = "Item3GB";
    /**
     * This value is never put into a URL: getRequestUrl checks for it and skips building one.
     */
    private static final String BUCKET_IDENTIFIER_UNKNOWN = "ItemUnknown";
    private final Response.Listener<AddTopupBucketDO> listener;

    public enum TOPUP_BUCKET_VOLUME {
        TOPUP_1GB, TOPUP_3GB, TOPUP_UNKNOWN
    }

    public TopupBucketRequest(final TOPUP_BUCKET_VOLUME topup_bucket_volume, final Response.Listener<AddTopupBucketDO> listener, final Response.ErrorListener errorListener) {
        super(Method.GET, getRequestUrl(topup_bucket_volume), errorListener);
        this.listener = listener;
    }

    private static String getBucketIdentifier(final TOPUP_BUCKET_VOLUME topup_bucket_volume) {
        // A null volume throws NullPointerException from the switch. The default branch covers
        // TOPUP_UNKNOWN and any constant added to the enum later.
        switch (topup_bucket_volume) {
            case TOPUP_1GB:
                return BUCKET_1GB_IDENTIFIER;
            case TOPUP_3GB:
                return BUCKET_3GB_IDENTIFIER;
            default:
                return BUCKET_IDENTIFIER_UNKNOWN;
        }
    }

    /**
     * Example: TOPUP_3GB maps to "Item3GB", the path becomes
     * "/subscription/AddTopUpBucket/Item3GB", and buildActionUrl adds the mobile API base to it.
     */
    public static String getRequestUrl(final TOPUP_BUCKET_VOLUME topup_bucket_volume) {
        String endpoint_result = "";
        final String bucketIdentifier = getBucketIdentifier(topup_bucket_volume);
        // When the identifier is unknown, the result stays the empty string, and the constructor
        // passes that to the superclass unchanged.
        if (!bucketIdentifier.equals(BUCKET_IDENTIFIER_UNKNOWN)) {
            endpoint_result = ENDPOINT.replace("%1", bucketIdentifier);
            endpoint_result = IceUrlBuilder.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_MOBILEAPI, endpoint_result);
        }
        return endpoint_result;
    }

    @Override
    protected void deliverResponse(AddTopupBucketDO addTopupBucketDO) {
        listener.onResponse(addTopupBucketDO);
    }

    @Override
    protected Response<AddTopupBucketDO> parseNetworkResponse(NetworkResponse response) {
        try {
            return parseResponse(response);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset and malformed JSON both become a ParseError and go to the
            // error listener.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    private Response<AddTopupBucketDO> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JsonSyntaxException {
        // The body is decoded with the header charset and parsed into AddTopupBucketDO. The cache
        // entry comes from the same headers.
        return Response.success(
                JsonHelper.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), AddTopupBucketDO.class),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
