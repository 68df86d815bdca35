/*
 * Contract for a component that is handed the Volley RequestQueue it works with.
 */
package no.norsavik.iceservice.serviceinterfaces;

import com.android.volley.RequestQueue;

public interface IceApiServiceBaseInterface {

    void setRequestQueue(RequestQueue mRequestQueue);
}
