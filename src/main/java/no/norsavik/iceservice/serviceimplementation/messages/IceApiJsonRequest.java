/*
 * Base class for Volley requests to the ICE API that carry a JSON body. The constructor copies any
 * credentials IceApiManager holds and sets a long-timeout retry policy. When Volley asks for
 * headers, the request adds Basic authentication when both values are present, plus an Accept
 * header for JSON. Subclasses still supply parsing and delivery, and setCredentials can replace
 * the captured pair before the request is queued.
 */
package no.norsavik.iceservice.serviceimplementation.messages;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import no.norsavik.iceservice.apimanager.IceApiManager;

public abstract class IceApiJsonRequest<T> extends JsonRequest<T> {


    /**
     * Both static values are read only when a request is constructed, so changing them affects
     * only requests built afterwards. With 2 retries a request is attempted at most three times.
     */
    public static int REQUEST_NUMBER_OF_RETRIES = 2;

    public static int REQUEST_TIMEOUT_MILLISECONDS = 50000;

    private String username;
    private String password;


    public IceApiJsonRequest(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);


        if (IceApiManager.get().areCredentialsSet()) {
            this.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
        }


        // Volley's default backoff multiplier is 1, so the timeout doubles on each retry: 50000
        // ms, then 100000, then 200000.
        this.setRetryPolicy(getIceRetryPolicy());

    }

    public void setCredentials(String userName, String password) {
        this.username = userName;
        this.password = password;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        HashMap headers = new HashMap();

        if (username != null && password != null) {
            headers.put("Authorization", getAuthorizationDigest());
        }

        headers.put("Accept", "application/json");

        return headers;
    }


    /**
     * Example: username "user" and password "pass" give "user:pass", which is encoded without line
     * breaks to "Basic dXNlcjpwYXNz".
     */
    private String getAuthorizationDigest() {
        String userAndPassword = username + ":" + password;
        try {
            return "Basic " + Base64.encodeToString(userAndPassword.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    private DefaultRetryPolicy getIceRetryPolicy() {
        return new DefaultRetryPolicy(REQUEST_TIMEOUT_MILLISECONDS, REQUEST_NUMBER_OF_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
