/*
 * Fetches help and FAQ content as an RxJava Observable, backed by one Volley request per
 * subscription. Volley success and error callbacks are adapted into ServiceListener calls, which
 * either map the parsed HelpFaqDO through HelpFaqMapper and emit it, or pass the ServiceError on.
 * Unsubscribing cancels that one request, while cancelRequests cancels every queued request
 * carrying the shared tag.
 */
package no.norsavik.iceservice.contentserver.implementation;

import android.content.Context;

import com.android.volley.Response;

import no.norsavik.iceservice.apimanager.IceApiManager;
import no.norsavik.iceservice.contentserver.dataobjects.HelpFaqDO;
import no.norsavik.iceservice.contentserver.implementation.requests.HelpFaqRequest;
import no.norsavik.iceservice.contentserver.mappers.help.HelpFaqMapper;
import no.norsavik.iceservice.contentserver.model.help.HelpFaqModel;
import no.norsavik.iceservice.contentserver.serviceinterfaces.HelpFaqServiceInterface;
import no.norsavik.iceservice.serviceimplementation.IceApiServiceBase;
import no.norsavik.iceservice.serviceimplementation.messages.IceApiRequest;
import no.norsavik.iceservice.serviceimplementation.messages.ServiceError;
import no.norsavik.iceservice.utils.Constants;

import rx.Observable;
import rx.Subscription;

public class HelpFaqService extends IceApiServiceBase implements HelpFaqServiceInterface
{
	/**
	 * Resolves to HelpFaqService.HELP_FAQ_REQUEST_TAG; every request from this class gets this tag
	 * so that cancelRequests can find them all.
	 */
	public static final String REQUEST_TAG = HelpFaqService.class.getSimpleName()
			.concat(".HELP_FAQ_REQUEST_TAG");

	public HelpFaqService(final Context context)
	{
		super(context);
	}

	@Override
	public Observable<HelpFaqModel> getHelpFaq(final Constants.SubscriptionType subscriptionType)
	{

		return Observable.create(subscriber -> {
			// A new listener is built per subscription, so each subscriber receives only the
			// result of its own request.
			final HelpFaqService.ServiceListener listener = new ServiceListener()
			{
				@Override
				public void onRequestCompleted(final HelpFaqDO helpFaqDO)
				{
					// Skips emission when the subscriber left before the response arrived, so no
					// onNext or onCompleted reaches a disposed subscriber.
					if (!subscriber.isUnsubscribed())
					{
						final HelpFaqModel helpFaqModel = HelpFaqMapper.map(helpFaqDO);
						subscriber.onNext(helpFaqModel);
						subscriber.onCompleted();
					}
				}

				@Override
				public void onRequestFailed(final ServiceError serviceError)
				{
					if (!subscriber.isUnsubscribed())
					{
						subscriber.onError(serviceError);
					}
				}
			};

			final HelpFaqRequest request = new HelpFaqRequest(
					subscriptionType,
					this.createResponseSuccessListener(listener),
					this.createErrorListener(listener));

			request.setTag(REQUEST_TAG);

			// Credentials come from the shared IceApiManager instance and are attached only when
			// set; otherwise the request goes out without them.
			if (IceApiManager.get().areCredentialsSet())
			{
				request.setCredentials(IceApiManager.get().getUsername(), IceApiManager.get().getPassword());
			}

			backend.getRequestQueue()
					.add(request);

			// Registers a Subscription so that unsubscribing from the Observable cancels this
			// Volley request.
			subscriber.add(new CancelRequestOnUnsubscribe(request));
		});
	}

	@Override
	public void cancelRequests()
	{
		backend.getRequestQueue()
				.cancelAll(REQUEST_TAG);
	}

	public Response.ErrorListener createErrorListener(final HelpFaqService.ServiceListener listener)
	{
		// Converts the Volley error into a ServiceError before handing it to the listener.
		return error -> listener.onRequestFailed(ServiceError.getServiceError(error));
	}


	private Response.Listener<HelpFaqDO> createResponseSuccessListener(final HelpFaqService.ServiceListener listener)
	{
		return helpFaqDO -> listener.onRequestCompleted(helpFaqDO);
	}

	public interface ServiceListener
	{
		void onRequestCompleted(HelpFaqDO helpFaqDO);

		void onRequestFailed(ServiceError serviceError);
	}

	/**
	 * Ties the subscriber's lifetime to one request: unsubscribe cancels it and sets the flag that
	 * isUnsubscribed reports.
	 */
	private static class CancelRequestOnUnsubscribe implements Subscription
	{
		private final IceApiRequest request;
		public boolean isUnsubscribed;

		public CancelRequestOnUnsubscribe(final IceApiRequest request)
		{
			this.request = request;
		}

		@Override
		public void unsubscribe()
		{
			request.cancel();
			isUnsubscribed = true;
		}

		@Override
		public boolean isUnsubscribed()
		{
			return isUnsubscribed;
		}
	}
}
