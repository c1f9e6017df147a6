package com.norlatra.retrofitHelper.netModel.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "common" block of a signature payload: the member the signature belongs to.
 */
public class SignatureCommonModel {
	@Expose
	@SerializedName("MemberID")
	private long mMemberId;

	public long getMemberId() {
		return mMemberId;
	}

	public void setMemberId(long memberId) {
		this.mMemberId = memberId;
	}
}
