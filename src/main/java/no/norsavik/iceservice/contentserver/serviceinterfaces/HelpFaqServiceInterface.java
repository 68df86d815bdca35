/*
 * Contract for fetching a HelpFaqModel for a subscription type as an RxJava Observable, plus
 * cancelling requests, on top of the shared base interface.
 */
package no.norsavik.iceservice.contentserver.serviceinterfaces;

import no.norsavik.iceservice.contentserver.model.help.HelpFaqModel;
import no.norsavik.iceservice.serviceinterfaces.IceApiServiceBaseInterface;
import no.norsavik.iceservice.utils.Constants;

import rx.Observable;

public interface HelpFaqServiceInterface extends IceApiServiceBaseInterface {
    void cancelRequests();
    Observable<HelpFaqModel> getHelpFaq(final Constants.SubscriptionType subscriptionType);
}
