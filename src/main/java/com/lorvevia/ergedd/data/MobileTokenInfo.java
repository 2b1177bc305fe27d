/*
 * Holds the outcome of a mobile-number token request: a numeric result code with its message and
 * operator type, plus a nested ResultDataBean carrying an access code, mobile number, expiry text
 * and validity. isSuccess looks only at the code, so resultData may still be null whichever way it
 * answers.
 */
package com.lorvevia.ergedd.data;

public class MobileTokenInfo {

    private String operatorType;
    private int resultCode;
    private ResultDataBean resultData;
    private String resultMsg;

    /**
     * Success means a code of exactly 0, and any other value, negative or positive, is failure.
     * Because an int field starts at 0, an instance whose code was never set also reports success.
     */
    public boolean isSuccess() {
        return resultCode == 0;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * The inner operatorType is a separate field from the outer one, and setting either leaves the
     * other unchanged. validity is a long while expires is kept as text, and no code here relates
     * the two.
     */
    public static class ResultDataBean {

        private String expires;
        private String accessCode;
        private String mobile;
        private String operatorType;
        private long validity;

        public String getExpires() {
            return expires;
        }

        public String getAccessCode() {
            return accessCode;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOperatorType() {
            return operatorType;
        }

        public long getValidity() {
            return validity;
        }

        public void setExpires(String expires) {
            this.expires = expires;
        }

        public void setAccessCode(String accessCode) {
            this.accessCode = accessCode;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setOperatorType(String operatorType) {
            this.operatorType = operatorType;
        }

        public void setValidity(long validity) {
            this.validity = validity;
        }

        @Override
        public String toString() {
            return "ResultDataBean{" +
                    "expires='" + expires + '\'' +
                    ", accessCode='" + accessCode + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", operatorType='" + operatorType + '\'' +
                    ", validity=" + validity +
                    '}';
        }
    }
}
