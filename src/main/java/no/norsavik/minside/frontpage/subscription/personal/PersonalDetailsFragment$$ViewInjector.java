/*
 * Binds each view field of PersonalDetailsFragment to the view with the matching layout id, looked
 * up through the finder in a source, and later clears those same fields. The fragment's
 * ButterKnife.inject call in onCreateView reaches inject with the inflated root as source, and its
 * ButterKnife.reset call in onDestroyView reaches reset. inject must therefore run only once that
 * layout exists, and after reset every bound field is null until the next inject.
 */
package no.norsavik.minside.frontpage.subscription.personal;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.ProgressView;
import com.rey.material.widget.Switch;

import no.norsavik.minside.R;
import no.norsavik.minside.util.InputTextField;

public class PersonalDetailsFragment$$ViewInjector {
  /**
   * Every lookup is required: if an id is absent, findRequiredView fails instead of returning
   * null, and the quoted text names the field in that failure. Each result is cast to the field's
   * declared type, so a view of another class under the same id fails with ClassCastException on
   * that line. The finder decides how the id is searched within source.
   */
  public static void inject(ButterKnife.Finder finder, final no.norsavik.minside.frontpage.subscription.personal.PersonalDetailsFragment target, Object source) {
    target.userName = (TextView) finder.findRequiredView(source, R.id.subscription_username, "field 'userName'");
    target.userAdress = (TextView) finder.findRequiredView(source, R.id.subscription_user_address, "field 'userAdress'");
    target.userPostCodeCity = (TextView) finder.findRequiredView(source, R.id.subscription_user_postcode, "field 'userPostCodeCity'");
    target.userEmail = (TextView) finder.findRequiredView(source, R.id.subscription_email, "field 'userEmail'");
    target.password = (TextView) finder.findRequiredView(source, R.id.subscription_password, "field 'password'");
    target.name = (TextView) finder.findRequiredView(source, R.id.subscription_name, "field 'name'");
    target.address = (TextView) finder.findRequiredView(source, R.id.subscription_address, "field 'address'");
    target.postCode = (TextView) finder.findRequiredView(source, R.id.subscription_postcode, "field 'postCode'");
    target.editPersonalInfo = (ImageView) finder.findRequiredView(source, R.id.edit_personal_info, "field 'editPersonalInfo'");
    target.editPersonalInfoClickable = (RelativeLayout) finder.findRequiredView(source, R.id.edit_personal_info_click_area, "field 'editPersonalInfoClickable'");
    target.personalInfoCard = (CardView) finder.findRequiredView(source, R.id.personal_info_card, "field 'personalInfoCard'");
    target.personalInfoCardEditable = (CardView) finder.findRequiredView(source, R.id.personal_info_card_editable, "field 'personalInfoCardEditable'");
    // Field and id names differ here: the listing cards use the personal_info_card2 ids.
    target.listingInfoCard = (CardView) finder.findRequiredView(source, R.id.personal_info_card2, "field 'listingInfoCard'");
    target.listingInfoEditable = (CardView) finder.findRequiredView(source, R.id.personal_info_card2_editable, "field 'listingInfoEditable'");
    target.passwordCard = (CardView) finder.findRequiredView(source, R.id.password_card, "field 'passwordCard'");
    target.passwordCardEditable = (CardView) finder.findRequiredView(source, R.id.password_card_edit, "field 'passwordCardEditable'");
    target.userNameEdit = (TextView) finder.findRequiredView(source, R.id.subscription_username_edit, "field 'userNameEdit'");
    // InputTextField is the app's own input view, so the cast needs a view of that class in the
    // layout.
    target.userAddressEdit = (InputTextField) finder.findRequiredView(source, R.id.subscription_user_address_edit, "field 'userAddressEdit'");
    target.userPostCodeEdit = (InputTextField) finder.findRequiredView(source, R.id.subscription_user_postcode_edit, "field 'userPostCodeEdit'");
    target.userCityEdit = (InputTextField) finder.findRequiredView(source, R.id.subscription_user_city_edit, "field 'userCityEdit'");
    target.userEmailEdit = (InputTextField) finder.findRequiredView(source, R.id.subscription_email_edit, "field 'userEmailEdit'");
    target.nameEdit = (TextView) finder.findRequiredView(source, R.id.subscription_name_edit, "field 'nameEdit'");
    target.addressEdit = (InputTextField) finder.findRequiredView(source, R.id.subscription_address_edit, "field 'addressEdit'");
    target.postcodeEdit = (InputTextField) finder.findRequiredView(source, R.id.subscription_postcode_edit, "field 'postcodeEdit'");
    target.cityEdit = (InputTextField) finder.findRequiredView(source, R.id.subscription_city_edit, "field 'cityEdit'");
    // The close button in the layout is bound as back.
    target.back = (RelativeLayout) finder.findRequiredView(source, R.id.close_personal_details_button, "field 'back'");
    target.passwordInput = (InputTextField) finder.findRequiredView(source, R.id.subscription_password_edit, "field 'passwordInput'");
    target.passwordInputConfirm = (InputTextField) finder.findRequiredView(source, R.id.subscription_password_edit_confirm, "field 'passwordInputConfirm'");
    // ProgressView and, further down, Switch come from the rey material widget library, not from
    // the platform widgets.
    target.personalDataProgress = (ProgressView) finder.findRequiredView(source, R.id.progress_indicator_personal_data, "field 'personalDataProgress'");
    target.newPasswordProgress = (ProgressView) finder.findRequiredView(source, R.id.progress_indicator_new_password, "field 'newPasswordProgress'");
    target.copyFields = (TextView) finder.findRequiredView(source, R.id.copy_fields, "field 'copyFields'");
    target.scrollView = (ScrollView) finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.showToPhonebookCard = (CardView) finder.findRequiredView(source, R.id.show_in_phonebook_card, "field 'showToPhonebookCard'");
    target.showInPhonebookSwitch = (Switch) finder.findRequiredView(source, R.id.show_to_phonebook_switch, "field 'showInPhonebookSwitch'");
    target.whitePagesHeading = (TextView) finder.findRequiredView(source, R.id.info_to_white_pages_heading, "field 'whitePagesHeading'");
  }

  /**
   * Nulls the same fields that inject sets, in the same order, so the fragment keeps no view
   * references after its view is destroyed. Any field added to inject needs a matching line here,
   * or that view stays referenced after reset.
   */
  public static void reset(no.norsavik.minside.frontpage.subscription.personal.PersonalDetailsFragment target) {
    target.userName = null;
    target.userAdress = null;
    target.userPostCodeCity = null;
    target.userEmail = null;
    target.password = null;
    target.name = null;
    target.address = null;
    target.postCode = null;
    target.editPersonalInfo = null;
    target.editPersonalInfoClickable = null;
    target.personalInfoCard = null;
    target.personalInfoCardEditable = null;
    target.listingInfoCard = null;
    target.listingInfoEditable = null;
    target.passwordCard = null;
    target.passwordCardEditable = null;
    target.userNameEdit = null;
    target.userAddressEdit = null;
    target.userPostCodeEdit = null;
    target.userCityEdit = null;
    target.userEmailEdit = null;
    target.nameEdit = null;
    target.addressEdit = null;
    target.postcodeEdit = null;
    target.cityEdit = null;
    target.back = null;
    target.passwordInput = null;
    target.passwordInputConfirm = null;
    target.personalDataProgress = null;
    target.newPasswordProgress = null;
    target.copyFields = null;
    target.scrollView = null;
    target.showToPhonebookCard = null;
    target.showInPhonebookSwitch = null;
    target.whitePagesHeading = null;
  }
}
