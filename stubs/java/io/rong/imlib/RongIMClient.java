// Stand-in for RongCloud IM's RongIMClient (io.rong.imlib), written for this project:
// the signed-in user, error codes and callbacks; the work is done by io.rong.imkit.RongIM.
package io.rong.imlib;

import io.rong.imkit.RongIM;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    public static RongIMClient getInstance() { return INSTANCE; }

    public String getCurrentUserId() { return RongIM.getInstance().getCurrentUserId(); }

    public enum ErrorCode {
        /**
         * Only one code exists here; RongCloud's ErrorCode has many.
         */
        NOT_CONNECTED("not connected");

        private final String message;

        ErrorCode(String message) { this.message = message; }

        public String getMessage() { return message; }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }
}
