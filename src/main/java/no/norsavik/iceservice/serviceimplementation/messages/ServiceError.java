/*
 * Wraps a Volley failure in an application exception that carries a raw message and one of four
 * negative codes. getServiceError classifies the VolleyError by its subclass. getErrorMessage
 * later turns the code into a localized string when a Context is available, and otherwise falls
 * back to the raw text.
 */
package no.norsavik.iceservice.serviceimplementation.messages;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import no.norsavik.iceservice.R;

public class ServiceError extends Exception {
    public static final int ERROR_GENERAL = -1;
    public static final int NO_NETWORK_ERROR = -60;
    public static final int SERVER_ERROR = -70;
    public static final int INVALID_USER_CREDENTIALS = -89;

    private String errorMessage;
    private int errorCode;

    public ServiceError(String errorMessage, int errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;

    }

    @Override
    public String toString() {
        return errorMessage + " code:" + errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Example: a ServerError maps to SERVER_ERROR (-70). With a Context this returns the
     * invalid-response string; with null it returns the stored Volley text.
     */
    public String getErrorMessage(Context context) {
        if (context != null) {
            return getErrorMessageForErrorCode(errorCode, context);
        }
        return errorMessage;
    }


    /**
     * Any VolleyError that none of the three checks match, such as a timeout or a parse error,
     * keeps ERROR_GENERAL. The message is the Volley error's toString.
     */
    public static ServiceError getServiceError(VolleyError error) {
        int errorCode = ERROR_GENERAL;
        if (error instanceof AuthFailureError) {
            errorCode = INVALID_USER_CREDENTIALS;
        } else if (error instanceof ServerError) {
            errorCode = SERVER_ERROR;
        } else if (error instanceof NoConnectionError) {
            errorCode = NO_NETWORK_ERROR;
        }
        return new ServiceError(error.toString(), errorCode);
    }


    private static String getErrorMessageForErrorCode(int errorCode, Context ctx) {
        switch (errorCode) {
            case ERROR_GENERAL:
                return ctx.getString(R.string.network_error_unkown_error);

            case INVALID_USER_CREDENTIALS:
                return ctx.getString(R.string.network_error_not_logged_in);

            case SERVER_ERROR:
                return ctx.getString(R.string.network_error_invalid_response_from_server);

            case NO_NETWORK_ERROR:
                return ctx.getString(R.string.network_error_no_network);

            // Codes other than the four constants, which the public constructor allows, also get
            // the unknown-error string.
            default:
                return ctx.getString(R.string.network_error_unkown_error);


        }

    }
}
