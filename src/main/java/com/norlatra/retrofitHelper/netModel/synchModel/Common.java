/*
 * Holds the header of a sync exchange: a sync validity code, a push-valid flag, a member id and a
 * push id, each bound to its JSON key.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Common {
	@Expose
	@SerializedName("SyncValidityCode")
	private String syncValidityCode;


	/**
	 * Defaults to false when the key is missing from the JSON.
	 */
	@Expose
	@SerializedName("IsPushValid")
	private boolean isPushValid;


	@Expose
	@SerializedName("MemberID")
	private String memberID;


	/**
	 * Its JSON key is lower-case "pushId", unlike the capitalized keys of the other fields.
	 */
	@Expose
	@SerializedName("pushId")
	private String pushId;


	public String getPushId() {
		return pushId;
	}


	public void setPushId(String pushId) {
		this.pushId = pushId;
	}


	public String getSyncValidityCode() {
		return syncValidityCode;
	}


	public void setSyncValidityCode(String syncValidityCode) {
		this.syncValidityCode = syncValidityCode;
	}


	public boolean getIsPushValid() {
		return isPushValid;
	}


	public void setIsPushValid(boolean isPushValid) {
		this.isPushValid = isPushValid;
	}


	public String getMemberID() {
		return memberID;
	}


	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

}
