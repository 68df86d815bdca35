/*
 * Hosts the login screen's content inside a fragment: onCreateView inflates the layout, binds the
 * container and installs a LoginViewController as its content. While resumed, it registers a
 * back-press listener and forwards resume and pause to the controller. onPause and onDestroyView
 * remove the listener again. Hiding the fragment locks the menu and showing it unlocks it.
 */
package no.norsavik.minside.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import no.norsavik.minside.R;
import no.norsavik.minside.base.ContentViewController;
import no.norsavik.minside.signals.MenuControlSignal;
import no.norsavik.minside.signals.NavigationControlSignal;

import rx.Subscription;

public class LoginForgotPasswordFragment extends Fragment {

    @InjectView(R.id.fragment_login_content_container)
    FrameLayout contentContainer;

    private ContentViewController contentViewController;
    private List<Subscription> subscriptions = new ArrayList<>();
    private NavigationControlSignal.BackPressedListener backpressedListener;

    public LoginForgotPasswordFragment() {
        // Consumes back presses by returning true, and sends the whole task to the background
        // instead of leaving the screen.
        backpressedListener = () -> {
            getActivity().moveTaskToBack(true);
            return true;
        };
    }

    public static LoginForgotPasswordFragment newInstance() {
        return new LoginForgotPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.inject(this, rootView);
        LoginViewController loginViewController = new LoginViewController();
        // Needs the container injected on the line above, since replaceContent clears and fills
        // it.
        replaceContent(loginViewController, inflater);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            MenuControlSignal.lock();
        } else {
            MenuControlSignal.unlock();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NavigationControlSignal.removeBackPressedListener(backpressedListener);
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationControlSignal.addBackPressedListener(backpressedListener);
        // The controller is set in onCreateView, which runs before onResume in the fragment
        // lifecycle.
        contentViewController.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the controller before dropping subscriptions and the listener, which reverses the
        // order used in onResume.
        contentViewController.onPause();
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        NavigationControlSignal.removeBackPressedListener(backpressedListener);
        super.onPause();
    }

    /**
     * Swaps in a new controller. The container is emptied so that only the new controller's view,
     * built with the container as parent, is shown.
     */
    private void replaceContent(ContentViewController contentViewController, LayoutInflater inflater) {
        this.contentViewController = contentViewController;
        this.contentContainer.removeAllViews();
        this.contentContainer.addView(this.contentViewController.createView(inflater, this.contentContainer));
    }
}
