/*
 * Custom view that shows new-app information, with a button that opens the app or its store
 * listing. Each constructor goes through init, which inflates the layout into this view and keeps
 * the root for onLayout. Only logged-in users without a company subscription get the consumer
 * texts; everyone else, including logged-out users, gets the business texts. After every layout
 * pass the subtitle is moved to sit midway between the title and the button card.
 */
package no.norsavik.minside.newapp

import android.content.Context
import android.support.v7.widget.CardView
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import butterknife.ButterKnife
import no.norsavik.minside.R
import no.norsavik.minside.preferences.PreferenceManager
import no.norsavik.minside.signals.LaunchAppSignal

/**
 * Custom viewgroup for New App info
 */

class NewAppInfoView: FrameLayout {
    /**
     * Assigned exactly once in each constructor through init; onLayout looks up its children
     * through it.
     */
    private val root: View

    constructor(context: Context): super(context) {
        root = init(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        root = init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        root = init(context)
    }

    /**
     * The view is added as a child before the ButterKnife injection and the findViewById calls, so
     * those lookups can find the inflated children.
     */
    private fun init(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.new_app_info, null)
        addView(view)
        ButterKnife.inject(this, view)
        initialiseOpenAppButton()
        initialiseTexts()
        return view
    }

    fun initialiseTexts() {
        val preferenceManager = PreferenceManager.get(context)
        if (preferenceManager.isLoggedIn && !preferenceManager.isCompanySubscription) {
            val title: TextView = findViewById(R.id.new_app_title) as TextView
            title.setText(context.getString(R.string.new_app_heading))
            val description: TextView = findViewById(R.id.new_app_subtitle) as TextView
            description.setText(context.getString(R.string.new_app_content_description))
        } else {
            val title: TextView = findViewById(R.id.new_app_title) as TextView
            title.setText(context.getString(R.string.new_app_heading_business))
            val description: TextView = findViewById(R.id.new_app_subtitle) as TextView
            description.movementMethod = LinkMovementMethod.getInstance()
            description.setText(context.getText(R.string.new_app_content_description_business))
            description.setTextAlignment(TEXT_ALIGNMENT_CENTER)
            description.setGravity(Gravity.CENTER)
        }
    }

    /**
     * Public so the label can be refreshed when the install state may have changed; the click
     * handler checks the state again anyway.
     */
    fun refreshOpenAppButton() {
        if(NewAppHelper.isNewAppInstalled(context)) {
            val iceApp: TextView = findViewById(R.id.go_to_new_app_button) as TextView
            iceApp.setText(context.getString(R.string.newapp_open_app))
        } else {
            val iceApp: TextView = findViewById(R.id.go_to_new_app_button) as TextView
            iceApp.setText(context.getString(R.string.newapp_go_to_google_play))
        }
    }

    private fun initialiseOpenAppButton() {
        refreshOpenAppButton()
        val iceApp: TextView = findViewById(R.id.go_to_new_app_button) as TextView
        iceApp.setOnClickListener {
            if(NewAppHelper.isNewAppInstalled(context)) {
                LaunchAppSignal.lauchNewIceApp("")
            } else {
                LaunchAppSignal.lauchGooglePlayForNewApp()
            }
        }
    }

    /**
     * super.onLayout places the children first, so the subtitle position has to be recomputed
     * after it on every pass.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val subTitleHeight = root.findViewById<TextView>(R.id.new_app_subtitle).height
        val bottomText = root.findViewById<TextView>(R.id.new_app_title).bottom
        val cardTop = root.findViewById<CardView>(R.id.go_to_new_app_button_card).top
        // Centres the subtitle in the gap between the title and the card. For example, title
        // bottom 100, card top 200 and subtitle height 40 give 100 + 50 − 20 = 130, putting its
        // middle at 150.
        root.findViewById<TextView>(R.id.new_app_subtitle).top = bottomText + (cardTop - bottomText)/2 - subTitleHeight/2
    }
}
