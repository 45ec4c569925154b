/*
 * Holds the error part of a server response as a mutable bean: ResponseBaseData wraps one
 * ErrorInfo, which records an operation code, an operation type string, an operate time and a user
 * id, each with a plain getter and setter. TokenInvalidOperation declares four int constants, 0 to
 * 3, and with SOURCE retention it exists only for compile-time checks. ErrorInfo.toString first
 * asks MossProxy.iS whether slot 239 is redirected through changeQuickRedirect, and if so returns
 * the MossProxy.aD result instead of the built string.
 */
package com.evtedor.app.contract.bean;

import androidx.annotation.Keep;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class ResponseBaseData {
    public static IMoss changeQuickRedirect;
    /**
     * Stays null until setErrorInfo is called, so getErrorInfo returns null for a response that
     * never had an error set.
     */
    private ErrorInfo errorInfo;

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TokenInvalidOperation {
        int ACCOUNT_FREEZE = 0;
        int CHANGE_PASSWORD = 1;
        int UNBIND = 2;
        int REPLACE = 3;
    }

    @Keep
    public static class ErrorInfo {
        public static IMoss changeQuickRedirect;
        private int operation;
        private String operationType;
        /**
         * Kept as a raw long, and toString prints it as that number with no date formatting.
         */
        private long operateTime;
        private long userId;

        public int getOperation() {
            return operation;
        }

        public void setOperation(int operation) {
            this.operation = operation;
        }

        public String getOperationType() {
            return operationType;
        }

        public void setOperationType(String operationType) {
            this.operationType = operationType;
        }

        public long getOperateTime() {
            return operateTime;
        }

        public void setOperateTime(long operateTime) {
            this.operateTime = operateTime;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            if (MossProxy.iS(new Object[0], this, changeQuickRedirect, false, 239, new Class[0], String.class)) {
                return (String) MossProxy.aD(new Object[0], this, changeQuickRedirect, false, 239, new Class[0],
                        String.class);
            }
            return "ErrorInfo{" +
                    "operation=" + operation +
                    ", operationType='" + operationType + '\'' +
                    ", operateTime=" + operateTime +
                    ", userId=" + userId +
                    '}';
        }
    }
}
