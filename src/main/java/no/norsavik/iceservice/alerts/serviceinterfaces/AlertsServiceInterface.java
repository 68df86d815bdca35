/*
 * Declares the alerts service contract: getAlerts returns an RxJava Observable of alert lists for
 * a subscription type, and cancelRequests stops pending calls.
 */
package no.norsavik.iceservice.alerts.serviceinterfaces;

import java.util.List;

import no.norsavik.iceservice.alerts.model.AlertModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;
import no.norsavik.iceservice.utils.Constants;

import rx.Observable;

public interface AlertsServiceInterface extends IceApiServiceBaseInterface
{
	Observable<List<AlertModel>> getAlerts(Constants.SubscriptionType subscriptionType);

	void cancelRequests();
}
