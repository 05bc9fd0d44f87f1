package com.talrira.im.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

/**
 * A fragment showing one React Native component (getMainComponentName) of the app's React
 * Native host, with the fragment's arguments as its properties. Back goes to the component first
 * while the React instance runs.
 */
public abstract class ReactFragment extends Fragment {
    private ReactRootView rootView;

    protected abstract String getMainComponentName();

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getActivity().getApplication()).getReactNativeHost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new ReactRootView(getActivity());
        rootView.startReactApplication(getReactNativeHost(), getMainComponentName(), getArguments());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (rootView != null) {
            rootView.unmountReactApplication();
            rootView = null;
        }
        super.onDestroyView();
    }

    /** Whether the component took the back press. */
    public boolean onBackPressed() {
        return isAdded() && getReactNativeHost().hasInstance();
    }
}
