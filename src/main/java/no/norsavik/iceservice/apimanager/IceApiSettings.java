/*
 * Chooses base server URLs for the mobile API, alerts and content-server backends, which one
 * static override string set through setApiEndpoint can redirect. getIceServerUrl checks the
 * override first, then picks a per-service URL by the requested endpoint.
 */
package no.norsavik.iceservice.apimanager;

import no.norsavik.iceservice.alerts.IceApiSettingsAlerts;
import no.norsavik.iceservice.contentserver.IceApiSettingsContentServer;
import no.norsavik.iceservice.mobileapi.IceApiSettingsMobileApi;

public class IceApiSettings
{
	private static final String DEFAULT_ICE_SERVER_URL = IceApiSettingsMobileApi.getIceServerUrl();

	public enum ICE_ENDPOINT
	{
		ENDPOINT_MOBILEAPI,
		ENDPOINT_ALERTS,
		ENDPOINT_CONTENT_SERVER,
		UNKNOWN;
	}

	private static ICE_ENDPOINT activeEndpoint = ICE_ENDPOINT.UNKNOWN;
	public static String API_ENDPOINT_NOT_SET = "non-proxied";

	/**
	 * Holds the sentinel until setApiEndpoint runs; a null value here would make
	 * isApiEndpointOverridden throw, because it calls equals on this field.
	 */
	private static String API_ENDPOINT = API_ENDPOINT_NOT_SET;

	public static boolean isApiEndpointOverridden()
	{
		return !(API_ENDPOINT.equals(API_ENDPOINT_NOT_SET));
	}

	public static String getApiEndpoint()
	{
		return API_ENDPOINT;
	}

	private IceApiSettings()
	{
		// empty
	}

	public static ICE_ENDPOINT getEndpoint()
	{
		return activeEndpoint;
	}

	public static void setApiEndpoint(final String endpoint)
	{
		API_ENDPOINT = endpoint;
	}

	public static String getIceServerUrl(final ICE_ENDPOINT requestedEndpoint)
	{
		if (isApiEndpointOverridden())
		{
			// Example: if the override equals the mobile API at-URL, alerts and content requests
			// go to their own at-URLs, while MOBILEAPI and UNKNOWN fall out of the switch and get
			// the override itself.
			if (API_ENDPOINT.equals(IceApiSettingsMobileApi.getIceServerAtUrl()))
			{
				switch (requestedEndpoint)
				{
					case ENDPOINT_ALERTS:
						return IceApiSettingsAlerts.getIceServerAtUrl();
					case ENDPOINT_CONTENT_SERVER:
						return IceApiSettingsContentServer.getIceServerAtUrl();
				}
			} else // NOT at
			{
				// With any other override, alerts and content keep their regular URLs and every
				// other endpoint receives the override string.
				switch (requestedEndpoint)
				{
					case ENDPOINT_ALERTS:
						return IceApiSettingsAlerts.getIceServerUrl();
					case ENDPOINT_CONTENT_SERVER:
						return IceApiSettingsContentServer.getIceServerUrl();
				}
			}

			return API_ENDPOINT;

		} else
		{
			// requestedEndpoint must not be null, because switching on a null enum throws
			// NullPointerException.
			switch (requestedEndpoint)
			{
				case ENDPOINT_MOBILEAPI:
					return IceApiSettingsMobileApi.getIceServerUrl();
				case ENDPOINT_ALERTS:
					return IceApiSettingsAlerts.getIceServerUrl();
				case ENDPOINT_CONTENT_SERVER:
					return IceApiSettingsContentServer.getIceServerUrl();
				default:
					return DEFAULT_ICE_SERVER_URL;
			}
		}
	}
}
