/*
 * Binds TransferCallFragment's six view fields to views looked up by id in the given source, and
 * clears them again. inject calls findRequiredView for each id, passing a description of the field
 * for its error message, then casts the view to the field's declared type. reset sets the same six
 * fields to null, so the fragment keeps no view references once its views are dropped.
 */
package no.norsavik.minside.transfer;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import no.norsavik.minside.R;
import no.norsavik.minside.frontpage.colleagues.ColleaguesView;
import no.norsavik.minside.util.InputTextField;

public class TransferCallFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.transfer.TransferCallFragment target, Object source) {
        View view;
        // ButterKnife's findRequiredView fails when this id is absent from the source, and the
        // cast on the next line assumes the layout declares a ColleaguesView under it.
        view = finder.findRequiredView(source, R.id.colleagues_list, "field 'colleaguesView'");
        target.colleaguesView = (ColleaguesView) view;
        view = finder.findRequiredView(source, R.id.close_forward_contact_list, "field 'closeFragment'");
        target.closeFragment = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.contacts_button, "field 'selectFromPhonebookButton'");
        target.selectFromPhonebookButton = (ImageView) view;
        view = finder.findRequiredView(source, R.id.transfer_call_number_input_field, "field 'phoneNumberInputField'");
        target.phoneNumberInputField = (InputTextField) view;
        view = finder.findRequiredView(source, R.id.transfer_call_button_card, "field 'transferCallButtonCard'");
        target.transferCallButtonCard = (CardView) view;
        view = finder.findRequiredView(source, R.id.transfer_call_button, "field 'transferCallButton'");
        target.transferCallButton = (TextView) view;
    }

    public static void reset(no.norsavik.minside.transfer.TransferCallFragment target) {
        target.colleaguesView = null;
        target.closeFragment = null;
        target.selectFromPhonebookButton = null;
        target.phoneNumberInputField = null;
        target.transferCallButtonCard = null;
        target.transferCallButton = null;
    }
}
