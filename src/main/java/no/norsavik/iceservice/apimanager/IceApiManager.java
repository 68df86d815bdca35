/*
 * Holds one lazily created IceApiServiceInterface that is shared process-wide; get builds it on
 * its first call, and initService fetches that same instance and runs init with a Context before
 * returning it.
 */
package no.norsavik.iceservice.apimanager;

import android.content.Context;

import no.norsavik.iceservice.serviceimplementation.IceApiService;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceInterface;

public class IceApiManager
{

	private static IceApiServiceInterface singleton;

	public static IceApiServiceInterface initService(Context context)
	{
		final IceApiServiceInterface iasi = IceApiManager.get();
		iasi.init(context);
		return iasi;
	}

	public static IceApiServiceInterface get()
	{
		if (singleton == null)
		{
			singleton = IceApiService.createService();
		}

		return singleton;
	}

	private IceApiManager()
	{
	}
}
