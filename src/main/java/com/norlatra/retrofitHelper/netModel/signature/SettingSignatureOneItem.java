/*
 * Wraps one SettingSignatureModel under the "SettingSignature" key, so it serializes as an object
 * with that single member, and the model's transient local fields stay out of the output.
 */
package com.norlatra.retrofitHelper.netModel.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingSignatureOneItem {

	@Expose
	@SerializedName("SettingSignature")
	private SettingSignatureModel  mSettingSignatureModel;

	public SettingSignatureOneItem() {
	}

	public SettingSignatureModel getSettingSignaturModelSync() {
		return mSettingSignatureModel;
	}

	public void setSettingSignaturModelSync(SettingSignatureModel mSettingSignaturModelSync) {
		this.mSettingSignatureModel = mSettingSignaturModelSync;
	}

	/**
	 * Stores the given model reference directly; no copy is made.
	 */
	public SettingSignatureOneItem(SettingSignatureModel  mSettingSignaturModelSync) {
		this.mSettingSignatureModel = mSettingSignaturModelSync;
	}
}
