package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to the token check: {"ValidateSession":{"IsValid":true,"MemberID":".."}}.
 */
public class RootValidUserToken {
    @SerializedName("ValidateSession")
    @Expose
    private ValidateSession validateSession;

    public ValidateSession getValidateSession() {
        return validateSession;
    }

    public void setValidateSession(ValidateSession validateSession) {
        this.validateSession = validateSession;
    }

    public static class ValidateSession {
        /**
         * A missing key reads false, so the session then counts as invalid.
         */
        @SerializedName("IsValid")
        @Expose
        private boolean isValid;
        @SerializedName("MemberID")
        @Expose
        private String memberID;

        public String getMemberID() {
            return memberID;
        }

        public boolean isValid() {
            return isValid;
        }

        public void setMemberID(String memberID) {
            this.memberID = memberID;
        }

        public void setValid(boolean valid) {
            isValid = valid;
        }
    }
}
