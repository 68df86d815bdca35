/*
 * Supplies the content-server base URLs; the regular getter and the at-variant getter return the
 * same constant string.
 */
package no.norsavik.iceservice.contentserver;

public class IceApiSettingsContentServer
{
	private static final String ICE_SERVER_URL = "https://content.example/";
	private static final String ICE_SERVER_AT_URL = "https://content.example/";

	private IceApiSettingsContentServer()
	{
		// empty
	}

	public static String getIceServerAtUrl()
	{
		return ICE_SERVER_AT_URL;
	}

	public static String getIceServerUrl()
	{
		return ICE_SERVER_URL;
	}
}
