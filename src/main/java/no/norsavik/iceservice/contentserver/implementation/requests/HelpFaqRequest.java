/*
 * Volley GET request for help and FAQ content whose URL path depends on the subscription type. The
 * raw response body is decoded with the charset from the response headers, parsed by JsonHelper
 * into a HelpFaqDO and handed to the success listener. Decoding and JSON syntax failures become
 * ParseError results, which Volley routes to the error listener.
 */
package no.norsavik.iceservice.contentserver.implementation.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.contentserver.dataobjects.HelpFaqDO;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.utils.Constants;
import no.norsavik.iceservice.utils.IceUrlBuilder;
import no.norsavik.iceservice.utils.JsonHelper;

public class HelpFaqRequest extends IceApiRequest<HelpFaqDO>
{
	private static final String ENDPOINT_DEFAULT = "api/faq/appfaqprivate";
	private static final String ENDPOINT_PRIVATE = "api/faq/appfaqprivate";
	private static final String ENDPOINT_BUSINESS = "api/faq/appfaqbusiness";

	private final Response.Listener<HelpFaqDO> listener;

	public HelpFaqRequest(final Constants.SubscriptionType subscriptionType,
						  final Response.Listener<HelpFaqDO> listener,
						  final Response.ErrorListener errorListener)
	{
		super(
				Method.GET,
				getRequestUrl(subscriptionType),
				errorListener);

		this.listener = listener;
	}

	/**
	 * Business maps to api/faq/appfaqbusiness; private, null or any other type gets
	 * api/faq/appfaqprivate, since the default and private paths are equal.
	 */
	private static String getRequestUrl(final Constants.SubscriptionType subscriptionType)
	{
		String endpoint = ENDPOINT_DEFAULT;
		if(subscriptionType == Constants.SubscriptionType.SUBSCRIPTION_TYPE_BUSINESS)
		{
			endpoint = ENDPOINT_BUSINESS;
		}
		else if(subscriptionType == Constants.SubscriptionType.SUBSCRIPTION_TYPE_PRIVATE)
		{
			endpoint = ENDPOINT_PRIVATE;
		}

		// IceUrlBuilder receives the content-server selector along with the path, so the base URL
		// comes from that selector rather than being fixed here.
		return IceUrlBuilder
				.buildActionUrl(IceApiSettings.ICE_ENDPOINT.ENDPOINT_CONTENT_SERVER, endpoint);
	}

	@Override
	protected Response<HelpFaqDO> parseNetworkResponse(final NetworkResponse response)
	{
		try
		{
			return parseResponse(response);
		}
		catch (final UnsupportedEncodingException e)
		{
			return Response.error(new ParseError(e));
		}
		catch (final JsonSyntaxException e)
		{
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(final HelpFaqDO helpFaqDO)
	{
		listener.onResponse(helpFaqDO);
	}

	private Response<HelpFaqDO> parseResponse(final NetworkResponse response)
			throws UnsupportedEncodingException, JsonSyntaxException
	{
		final HelpFaqDO helpFaqDO = JsonHelper.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), HelpFaqDO.class);

		// Cache headers parsed from the response are attached so Volley can store the entry
		// according to them.
		return Response.success(helpFaqDO, HttpHeaderParser.parseCacheHeaders(response));
	}

}
