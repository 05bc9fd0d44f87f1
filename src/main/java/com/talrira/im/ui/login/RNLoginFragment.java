package com.talrira.im.ui.login;

import com.talrira.im.base.ReactFragment;

/**
 * The React Native login form ("Login" component); it reports the login through
 * ReactToLocalManager.
 */
public class RNLoginFragment extends ReactFragment {
    @Override
    protected String getMainComponentName() {
        return "Login";
    }
}
