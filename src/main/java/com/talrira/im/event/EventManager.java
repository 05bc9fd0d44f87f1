/*
 * Marker and payload classes carried over EventBus. A subscriber picks an event by its class, so
 * each class works as its own channel and the empty ones carry no data. ReactToLocalManager turns
 * calls from the React Native screens into the OnRNLoginSuccess, OnRNLoginSuccessI3, OnRNLogout
 * and gesture events. MainActivity listens for OnRNcancelHiddenTabBar, OnExit,
 * OnRNkickedOfflineByOtherClient and OnRNLogout.
 */
package com.talrira.im.event;

import com.talrira.im.rn.module.ReactToLocalManager;

/**
 * The app's EventBus events.
 */
public class EventManager {

    public static class OnLoginSucceed {
    }

    public static class OnLoginCancled {
    }

    public static class OnRNSetGesturePasswordSuccess {
    }

    public static class OnRNcloseGesturePasswordView {
    }

    public static class OnRNcancelHiddenTabBar {
    }

    public static class OnRNkickedOfflineByOtherClient {
    }

    public static class OnExit {
    }

    /**
     * ReactToLocalManager posts this only after the JSON parsed to a non-null answer, so on that
     * path getResult is never null.
     */
    public static class OnRNLoginSuccess {
        private final ReactToLocalManager.RNLoginSuccessResult result;

        public OnRNLoginSuccess(ReactToLocalManager.RNLoginSuccessResult result) {
            this.result = result;
        }

        public ReactToLocalManager.RNLoginSuccessResult getResult() {
            return result;
        }
    }

    public static class OnRNLoginSuccessI3 {
        private final ReactToLocalManager.RNLoginSuccessResultI3 result;

        public OnRNLoginSuccessI3(ReactToLocalManager.RNLoginSuccessResultI3 result) {
            this.result = result;
        }

        public ReactToLocalManager.RNLoginSuccessResultI3 getResult() {
            return result;
        }
    }

    public static class OnRNLogout {
        /**
         * When true, MainActivity skips AppUtils.logout and passes the flag on to LoginActivity.
         * When false, it logs out first.
         */
        private final boolean forceFirstLogin;

        public OnRNLogout(boolean forceFirstLogin) {
            this.forceFirstLogin = forceFirstLogin;
        }

        public boolean isForceFirstLogin() {
            return forceFirstLogin;
        }
    }

    public static class OnEmoticonSyncFinished {
    }

    public static class OnAddEmoticon {
    }
}
