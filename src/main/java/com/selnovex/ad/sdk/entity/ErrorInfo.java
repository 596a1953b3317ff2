/*
 * Holds an error reported to listeners, with fields set only through its Builder. Unset fields
 * stay null, as in AbsAdAdapter.checkViewContainer, which sets only the message.
 */
package com.selnovex.ad.sdk.entity;

/**
 * An ad error as the game sees it: a code, a message, and the ad product's own text of it.
 */
public class ErrorInfo {
    private String errCode;
    private String errMsg;
    private String outputErrorMsg;

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getOutputErrorMsg() {
        return outputErrorMsg;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errCode=" + errCode + ", errMsg=" + errMsg + ", output=" + outputErrorMsg + "}";
    }

    public static class Builder {
        /**
         * build hands out this one instance, so later setter calls change what was already
         * returned.
         */
        private final ErrorInfo info = new ErrorInfo();

        public Builder setErrCode(String errCode) {
            info.errCode = errCode;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            info.errMsg = errMsg;
            return this;
        }

        public Builder setOutputErrorMsg(String outputErrorMsg) {
            info.outputErrorMsg = outputErrorMsg;
            return this;
        }

        public ErrorInfo build() {
            return info;
        }
    }
}
