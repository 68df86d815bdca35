/*
 * Groups analytics event strings into categories, actions and labels, with @JvmField exposing each
 * as a plain static field to Java callers.
 */
package no.norsavik.minside.signals.analytics

object TrackerConstants {

    /**
     * Values mix styles, such as button_click beside CallTransfer, so match them exactly as
     * written.
     */
    object Categories {
        @JvmField
        val USER = "User"
        @JvmField
        val APP = "App"
        @JvmField
        var DATAGIFTING = "DataGifting"
        @JvmField
        val BUTTON_CLICK = "button_click"

        @JvmField
        val CALL_TRANSFER = "CallTransfer"
    }

    object Actions {
        @JvmField
        val SUCCESS = "success"
        @JvmField
        val FAILURE = "failure"
        @JvmField
        val INITIATED = "initiated"
    }

    object Labels {
        @JvmField
        val MANUAL_HANGUP_REQUIRED = "manual_hangup_required"
    }

}
