/*
 * Copies one country's roaming price data into RoamingPricesModel: country name and id, zone flag
 * and zone, sixteen price values for calls, SMS, MMS and data, and a provider list built by
 * ProviderMapper. Only a single-object map exists here, with null input giving null.
 */
package no.norsavik.iceservice.mobileapi.mappers;

import no.norsavik.iceservice.mobileapi.DataObjects.Roaming.RoamingPricesDO;
import no.norsavik.iceservice.mobileapi.Model.Roaming.RoamingPricesModel;
import no.norsavik.iceservice.mobileapi.mappers.Absence.ProviderMapper;

/**
 * Unlike the other mappers shown, this class has no private constructor and no array overload.
 */
public class RoamingPricesMapper {

    public static RoamingPricesModel map(RoamingPricesDO roamingPricesDO) {
        if (roamingPricesDO == null) {
            return null;
        }

        return createModelFromRoamingPricesDO(roamingPricesDO);
    }

    /**
     * All twenty-one arguments are positional. The price getters must stay in the model
     * constructor's parameter order, because two values of the same type that swap places still
     * compile, with each price landing in the wrong field.
     */
    private static RoamingPricesModel createModelFromRoamingPricesDO(RoamingPricesDO roamingPricesDO) {
        return new RoamingPricesModel(
                roamingPricesDO.getCountryName(),
                roamingPricesDO.getCountryId(),
                roamingPricesDO.getIsZone(),
                roamingPricesDO.getZone(),
                roamingPricesDO.getFromNorwayToLocalStartup(),
                roamingPricesDO.getFromNorwayToLocalPerMinute(),
                roamingPricesDO.getFromNorwayToMobilePerMinute(),
                roamingPricesDO.getFromNorwaySendSms(),
                roamingPricesDO.getFromNorwaySendMms(),
                roamingPricesDO.getCallToNorwayStartup(),
                roamingPricesDO.getCallToNorwayPerMinute(),
                roamingPricesDO.getCallToLocalStartup(),
                roamingPricesDO.getCallToLocalPerMinute(),
                roamingPricesDO.getReceiveCallsStartup(),
                roamingPricesDO.getReceiveCallsPerMinute(),
                roamingPricesDO.getDataPerMbyte(),
                roamingPricesDO.getSmsSend(),
                roamingPricesDO.getSmsReceive(),
                roamingPricesDO.getMmsSend(),
                roamingPricesDO.getMmsReceive(),
                ProviderMapper.map(roamingPricesDO.getProviders()));
    }
}
