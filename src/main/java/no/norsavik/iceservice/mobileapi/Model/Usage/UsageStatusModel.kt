/*
 * Holds a subscription's usage snapshot as mutable properties: domestic and abroad quotas,
 * consumption and costs, plus plan flags, top-ups and gifts. Every property starts at zero, false
 * or an empty string, so a field never assigned cannot be told apart from a real zero or blank
 * value.
 */
package no.norsavik.iceservice.mobileapi.Model.Usage

class UsageStatusModel {
    /**
     * Because this Boolean property's name starts with "is", Kotlin names its JVM accessors
     * isMessageUsageIsPooled and setMessageUsageIsPooled.
     */
    var isMessageUsageIsPooled = false
    var subscriptionType: String = ""
    var domesticDataTotal: Number = 0
    var domesticDataUsed: Number = 0
    /**
     * Remaining is stored on its own rather than computed as total minus used, and nothing here
     * keeps the three values consistent.
     */
    var domesticDataRemaining: Number = 0
    var domesticMinutesTotal: Number = 0
    var domesticMinutesUsed: Number = 0
    var domesticMinutesRemaining: Number = 0
    var domesticEventsTotal: Number = 0
    var domesticEventsUsed: Number = 0
    var domesticEventsRemaining: Number = 0
    var domesticSmsTotal: Number = 0
    var domesticSmsUsed: Number = 0
    var domesticSmsRemaining: Number = 0
    var domesticMmsTotal: Number = 0
    var domesticMmsUsed: Number = 0
    var domesticMmsRemaining: Number = 0
    var domesticContentServicesCost: Number = 0
    var domesticContentServicesUsed: Number = 0
    var includedQuota: Number = 0
    var hasEuPlus = false
    var unbilledUsage: String = ""
    var productDescription: String = ""
    var hasRollOver: Boolean = false
    var customerClassification: String = ""
    var language: String = ""
    var statusCode: String = ""
    var numberOfTopups: Number = 0
    var volumeOfTopups: Number = 0
    var profileId: String = ""
    var abroadDataLimit: Number = 0
    var abroadDataUsed: Number = 0
    var abroadDataCost: Number = 0
    var abroadMinutesUsed: Number = 0
    var abroadMinutesCost: Number = 0
    var abroadSmsUsed: Number = 0
    var abroadSmsCost: Number = 0
    var abroadMmsUsed: Number = 0
    var abroadMmsCost: Number = 0
    var abroadContentServicesCost: Number = 0
    var abroadContentServicesUsed: Number = 0
    /**
     * This value is stored as given; no field in this class is used to derive it.
     */
    var percentage: Number = 0
    var domesticDataTransferred: Number = 0
    var receivedGifts: Number = 0
    var giftableData: Number = 0
}
