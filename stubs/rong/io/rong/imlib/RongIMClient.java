// Stand-in for RongCloud IMLib's RongIMClient: the connection state of this process and the
// callback and status types the app uses.
package io.rong.imlib;

public class RongIMClient {

    public interface ConnectionStatusListener {
        /**
         * There are five states here; IMLib's enum also has NETWORK_UNAVAILABLE and others.
         */
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    /**
     * These codes carry no number here, while IMLib's give one through getValue().
     */
    public enum ErrorCode {
        UNKNOWN, RC_CONN_ID_REJECT, RC_CONN_USER_OR_PASSWD_ERROR, RC_NET_UNAVAILABLE, NOT_IN_GROUP, RC_MSG_SEND_FAIL
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(io.rong.imlib.model.Message message);

        public abstract void onError(io.rong.imlib.model.Message message, ErrorCode code);

        public abstract void onSuccess(io.rong.imlib.model.Message message);

        public abstract void onProgress(io.rong.imlib.model.Message message, int progress);
    }
}
