/*
 * Lets the user choose the API endpoint, either by typing an address or by picking a preset that
 * fills the input. Pressing the use button stores the value in private shared preferences and
 * pushes it to IceApiSettings. restoreEndpointFromPreferences reads the stored value back into
 * IceApiSettings, so a saved choice can be applied without showing this screen. Lifecycle
 * callbacks lock the menu while the fragment is paused or hidden, and unlock it when it is resumed
 * and visible.
 */
package no.norsavik.minside.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.iceservice.apimanager.IceApiSettings;
import no.norsavik.iceservice.mobileapi.IceApiSettingsMobileApi;
import no.norsavik.minside.R;
import no.norsavik.minside.signals.MenuControlSignal;
import no.norsavik.minside.signals.NavigationControlSignal;

public class EnvironmentPickerFragment extends Fragment{
    /**
     * Preference file name and key shared by setApiEndpoint and restoreEndpointFromPreferences.
     * Changing either one makes previously stored choices unreachable.
     */
    private static final String ENDPOINT_PREF = "ENDPOINT_PREFERENCE";
    private static final String CHOSEN_ENDPOINT = "CHOSEN_ENDPOINT";
    @InjectView(R.id.close_environment_button)
    RelativeLayout navigateBack;
    @InjectView(R.id.environment_use_button)
    View useButton;
    @InjectView(R.id.environment_address_input)
    EditText inputField;
    @InjectView(R.id.environment_list)
    RecyclerView environmentList;

    public static EnvironmentPickerFragment newInstance() {
        EnvironmentPickerFragment fragment = new EnvironmentPickerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_environment_picker, container, false);

        ButterKnife.inject(this, rootView);

        // Only this button applies an endpoint. Tapping a list row just copies its text into
        // inputField.
        useButton.setOnClickListener((view) -> setEnvironment());
        environmentList.setAdapter(new EnvironmentListAdapter(createEnvironmentList()));
        environmentList.setLayoutManager(new LinearLayoutManager(getActivity()));

        navigateBack.setOnClickListener((view) -> NavigationControlSignal.back());

        return rootView;
    }

    /**
     * Applies the field's text exactly as typed. An empty field stores and applies the empty
     * string.
     */
    private void setEnvironment() {
        String endpoint = inputField.getText().toString();
        Log.d("ADDRESS", "Should use api address " + endpoint);
        setApiEndpoint(endpoint, getActivity());
    }

    /**
     * commit writes synchronously, so the choice is persisted before IceApiSettings switches to
     * it.
     */
    public static void setApiEndpoint(String apiEndpoint, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ENDPOINT_PREF, Context.MODE_PRIVATE);
        preferences.edit().putString(CHOSEN_ENDPOINT, apiEndpoint).commit();
        IceApiSettings.setApiEndpoint(apiEndpoint);
    }

    /**
     * When nothing has been stored, API_ENDPOINT_NOT_SET is applied, the same value as the first
     * list entry.
     */
    public static void restoreEndpointFromPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(ENDPOINT_PREF, Context.MODE_PRIVATE);
        String endpoint = preferences.getString(CHOSEN_ENDPOINT, IceApiSettings.API_ENDPOINT_NOT_SET);
        IceApiSettings.setApiEndpoint(endpoint);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden keeps the menu locked until onHiddenChanged reports that
        // it is shown.
        if (!isHidden()) {
            MenuControlSignal.unlock();
        }
        // Prefills the field only when IceApiSettings reports an overridden endpoint. Otherwise
        // the field keeps its current text.
        if (IceApiSettings.isApiEndpointOverridden()) {
            inputField.setText(IceApiSettings.getApiEndpoint());
        }
    }

    @Override
    public void onPause() {
        // Locks the menu whenever the fragment leaves the foreground, matching the unlock in
        // onResume.
        MenuControlSignal.lock();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Keeps the menu lock in step with visibility while the fragment stays resumed.
        if (hidden) {
            MenuControlSignal.lock();
        } else {
            MenuControlSignal.unlock();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * A fixed list of five entries: the not-set marker first, then four server URLs from
     * IceApiSettingsMobileApi.
     */
    private List<String> createEnvironmentList() {
        List<String> environments = new ArrayList<>();
        environments.add(IceApiSettings.API_ENDPOINT_NOT_SET); //it will restore default value of endpoint
        environments.add(IceApiSettingsMobileApi.getIceServerOldUrl());
        environments.add(IceApiSettingsMobileApi.getIceServerAtUrl());
        environments.add(IceApiSettingsMobileApi.getIceServerUrl());
        environments.add(IceApiSettingsMobileApi.getIceServerTestUrl());
        return environments;
    }

    /**
     * Shows each environment string in one row. It is an inner class so its holders can write into
     * the fragment's inputField.
     */
    private class EnvironmentListAdapter extends RecyclerView.Adapter<EnvironmentHolder> {

        List<String> environments = new ArrayList<>();

        EnvironmentListAdapter(List<String> environments) {
            this.environments = environments;
            setHasStableIds(true);
        }

        @Override
        public EnvironmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.environment_item_view,parent,false);
            return new EnvironmentHolder(itemView);
        }

        @Override
        public void onBindViewHolder(EnvironmentHolder holder, int position) {
            // Binds the row text only. The click behaviour is set once in the holder.
            holder.text.setText(environments.get(position));
        }

        @Override
        public int getItemCount() {
            return environments.size();
        }
    }

    /**
     * The listener is attached once, when the holder is created, and reads the holder's current
     * text at click time. It therefore stays correct after the holder is rebound to another
     * position.
     */
    private class EnvironmentHolder extends RecyclerView.ViewHolder {

        private TextView text;


        public EnvironmentHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.environment_item_text);
            text.setOnClickListener(view -> itemClicked());
        }

        /**
         * Copies the row text into the input. Nothing takes effect until useButton is pressed.
         */
        private void itemClicked() {
            inputField.setText(text.getText());
        }
    }
}
