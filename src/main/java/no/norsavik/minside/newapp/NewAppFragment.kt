/*
 * Shows a screen about the new app, with one button that opens it or its store listing and another
 * that leaves the screen. The company-subscription preference picks the texts and what leaving
 * does. Business users only navigate back; others are logged out and sent to login. The back-press
 * listener is added in onResume and removed in onPause and again in onDestroyView, so the hardware
 * back key reaches handleBackPressed only while the fragment is resumed.
 */
package no.norsavik.minside.newapp

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import no.norsavik.iceservice.apimanager.IceApiManager
import no.norsavik.minside.R
import no.norsavik.minside.login.UserInfoUIModel
import no.norsavik.minside.preferences.PreferenceManager
import no.norsavik.minside.signals.LaunchAppSignal
import no.norsavik.minside.signals.NavigationControlSignal
import no.norsavik.minside.signals.UserLoggedInSignal
import no.norsavik.minside.signals.analytics.TrackerSignal

/**
 * Fragment used to show information about the new app.
 */
class NewAppFragment : Fragment() {

    /**
     * Always returns true after handling, for every back press while it is registered.
     */
    private val backPressedListener = NavigationControlSignal.BackPressedListener {
        handleBackPressed()
        true
    }

    /**
     * Shared by the hardware back key and the bottom button, so both leave the screen the same
     * way.
     */
    fun handleBackPressed() {
        val preferenceManager = PreferenceManager.get(context)
        if(preferenceManager.isCompanySubscription) {
            NavigationControlSignal.back()
        } else {
            // Credentials and the stored login state are cleared, and empty user info is
            // broadcast, before navigating. Listeners therefore see a logged-out user by the time
            // the login screen opens.
            IceApiManager.get().clearCredentials()
            PreferenceManager.get(activity).userLoggedOut()
            UserLoggedInSignal.userInfoChanged(UserInfoUIModel.EMPTY)

            NavigationControlSignal.back()
            NavigationControlSignal.login()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_new_app, container, false) as ViewGroup
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initialiseViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NavigationControlSignal.removeBackPressedListener(backPressedListener)
    }

    /**
     * Registered on every resume and removed on every pause, so the listener is not added twice
     * across pause and resume cycles.
     */
    override fun onResume() {
        NavigationControlSignal.addBackPressedListener(backPressedListener)
        TrackerSignal.trackScreen(SCREEN_NAME)
        super.onResume()
    }

    override fun onPause() {
        NavigationControlSignal.removeBackPressedListener(backPressedListener)
        super.onPause()
    }

    private fun initialiseViews() {
        refreshOpenAppButton()
        // The view is set by the time onViewCreated calls this, which the non-null assertions rely
        // on.
        val iceApp = view!!.findViewById(R.id.go_to_new_app_button) as TextView
        iceApp.setOnClickListener {
            // Checked at click time, so an install made after the screen appeared still opens the
            // app.
            if (NewAppHelper.isNewAppInstalled(this@NewAppFragment.context!!)) {
                LaunchAppSignal.lauchNewIceApp("")
            } else {
                LaunchAppSignal.lauchGooglePlayForNewApp()
            }
        }
        val preferenceManager = PreferenceManager.get(context)
        if(preferenceManager.isCompanySubscription) {
            val backIceApp = view!!.findViewById(R.id.logout_button) as TextView
            // Falls back to empty text if the fragment has no context.
            backIceApp.setText(if(context?.getString(R.string.continue_using_app) != null) context?.getString(R.string.continue_using_app) else "")
            val title: TextView = view!!.findViewById(R.id.new_app_title) as TextView
            title.setText(getText(R.string.new_app_heading_business))
            val description: TextView = view!!.findViewById(R.id.new_app_description) as TextView
            description.movementMethod = LinkMovementMethod.getInstance()
            description.setText(getText(R.string.new_app_content_description_business))
            description.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            description.setGravity(Gravity.CENTER)
        } else {
            val backIceApp = view!!.findViewById(R.id.logout_button) as TextView
            backIceApp.setText(if(context?.getString(R.string.log_in_other_user) != null) context?.getString(R.string.log_in_other_user) else "")
            val title: TextView = view!!.findViewById(R.id.new_app_title) as TextView
            title.setText(getText(R.string.new_app_heading))
            val description: TextView = view!!.findViewById(R.id.new_app_description) as TextView
            description.setText(getText(R.string.new_app_content_description))
        }
        // Both branches share the same button and click handling, so the listener is attached once
        // after the branch.
        val backIceApp = view!!.findViewById(R.id.logout_button) as TextView
        backIceApp.setOnClickListener {
            handleBackPressed()
        }
    }

    /**
     * Public so the label can be updated again later; needs an attached context and view, or the
     * non-null assertions throw.
     */
    fun refreshOpenAppButton() {
        if(NewAppHelper.isNewAppInstalled(this@NewAppFragment.context!!)) {
            val iceApp = view!!.findViewById(R.id.go_to_new_app_button) as TextView
            iceApp.setText(if(context?.getString(R.string.newapp_open_app) != null) context?.getString(R.string.newapp_open_app) else "")
        } else {
            val iceApp = view!!.findViewById(R.id.go_to_new_app_button) as TextView
            iceApp.setText(if(context?.getString(R.string.newapp_go_to_google_play) != null) context?.getString(R.string.newapp_go_to_google_play) else "")
        }
    }

    companion object {
        /** Name of Tracker Screen */
        private val SCREEN_NAME = "new app overlay"
        // region ---------- Factories
        /**
         * Get a new instance of NewAppFragment.
         *
         * @return A new instance.
         */
        fun newInstance(): NewAppFragment {
            // The arguments bundle is empty; nothing is read from it.
            val fragment  = NewAppFragment()
            val args      = Bundle()

            fragment.arguments = args

            return fragment
        }
        // endregion ---------- Factories
    }
}
