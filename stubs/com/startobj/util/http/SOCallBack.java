/** Stand-in for the SDK's utility library com.startobj.util (not served by any registry): callbacks of SOHttpConnection. */
package com.startobj.util.http;

public interface SOCallBack {

    interface SOCommonCallBack<T> {
        void onSuccess(T result);

        void onHttpError(Throwable ex, boolean isOnCallback);

        void onCodeError(CodeErrorException cex);

        void onFinished();
    }

    /** The server answered with a non-2xx HTTP code. */
    class CodeErrorException extends Exception {
        private final int code;

        public CodeErrorException(int code) {
            super("HTTP code " + code);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
