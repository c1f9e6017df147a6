/*
 * Pairs one "common" part with a list of "data" signatures, so a single payload can carry many
 * signatures for one member, where SettingSignatureModel holds only one.
 */
package com.norlatra.retrofitHelper.netModel.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingSignatureModelSync {

	@Expose
	@SerializedName("common")
	private SignatureCommonModel mSignatureCommonModel;
	
	/**
	 * Stays null until it is set or filled by Gson; no empty list is created here.
	 */
	@Expose
	@SerializedName("data")
	private List<SignatureDataModel> mSignatureDataModels;

	public SignatureCommonModel getSignatureCommonModel() {
		return mSignatureCommonModel;
	}

	public List<SignatureDataModel> getSignatureDataModels() {
		return mSignatureDataModels;
	}

	public void setSignatureCommonModel(SignatureCommonModel mSignatureCommonModel) {
		this.mSignatureCommonModel = mSignatureCommonModel;
	}

	public void setSignatureDataModels(List<SignatureDataModel> mSignatureDataModels) {
		this.mSignatureDataModels = mSignatureDataModels;
	}
	
}
