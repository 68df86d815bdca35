/*
 * Base class for ICE API requests that extend Volley's plain Request instead of JsonRequest, so it
 * has no request body. Subclasses must implement response parsing and delivery themselves. The
 * constructor captures IceApiManager's credentials, if set, and applies the retry policy built
 * from the static timeout and retry count. getHeaders then adds Basic authentication only when
 * both username and password are non-null, and always asks for JSON.
 */
package no.norsavik.iceservice.serviceimplementation.messages;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import no.norsavik.iceservice.apimanager.IceApiManager;

public abstract class IceApiRequest<T> extends Request<T> {


    public static int REQUEST_NUMBER_OF_RETRIES = 2;

    public static int REQUEST_TIMEOUT_MILLISECONDS = 50000;

    private String username;
    private String password;


    public IceApiRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);


        // The credentials are copied here, so a later change to IceApiManager's credentials does
        // not reach a request that has already been built.
        if (IceApiManager.get().areCredentialsSet()) {
            this.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
        }


        this.setRetryPolicy(getIceRetryPolicy());

    }

    public void setCredentials(String userName, String password) {
        this.username = userName;
        this.password = password;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        HashMap headers = new HashMap();

        // If either value is null, the request goes out with only the Accept header.
        if (username != null && password != null) {
            headers.put("Authorization", getAuthorizationDigest());
        }

        headers.put("Accept", "application/json");

        return headers;
    }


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
