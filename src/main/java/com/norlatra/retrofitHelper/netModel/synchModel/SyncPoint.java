package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sync checkpoint as sent by the server. A missing IsValid or SyncTime key leaves the primitive
 * default, false or 0, so an absent key looks the same as those values.
 */
public class SyncPoint {
	@SerializedName("IsValid")
	@Expose
	private boolean isValid;
	@SerializedName("MemberID")
	@Expose
	private String memberID;
	@SerializedName("SyncId")
	@Expose
	private String syncId;
	@SerializedName("SyncTime")
	@Expose
	private long syncTime;

	/**
	 * 
	 * @return The isValid
	 */
	public boolean getIsValid() {
		return isValid;
	}

	/**
	 * 
	 * @return The memberID
	 */
	public String getMemberID() {
		return memberID;
	}

	/**
	 * 
	 * @return The syncId
	 */
	public String getSyncId() {
		return syncId;
	}

	/**
	 * 
	 * @return The syncTime
	 */
	public long getSyncTime() {
		return syncTime;
	}

	/**
	 * 
	 * @param isValid
	 *            The IsValid
	 */
	public void setIsValid(boolean isValid) {
		this.isValid = isValid;
	}

	/**
	 * 
	 * @param memberID
	 *            The MemberID
	 */
	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	/**
	 * 
	 * @param syncId
	 *            The SyncId
	 */
	public void setSyncId(String syncId) {
		this.syncId = syncId;
	}

	/**
	 * 
	 * @param syncTime
	 *            The SyncTime
	 */
	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}

}
