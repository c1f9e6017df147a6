/*
 * Carries one signature's rich flag, name, server id and text under the server's JSON key names,
 * and converts it to the app's Signature model through intoSignature.
 */
package com.norlatra.retrofitHelper.netModel.signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Signature;

public class SignatureDataModel {
	@Expose
	@SerializedName("IsRich")
	private boolean isRich;
	@Expose
	@SerializedName("Name")
	private String mName;
	@Expose
	@SerializedName("SignatureID")
	private String mServerSignatureId;
	@Expose
	@SerializedName("Text")
	private String mText;
	
	public String getName() {
		return mName;
	}
	public String getServerSignatureId() {
		return mServerSignatureId;
	}
	public String getText() {
		return mText;
	}
	public boolean isRich() {
		return isRich;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public void setRich(boolean isRich) {
		this.isRich = isRich;
	}
	public void setServerSignatureId(String serverSignatureId) {
		this.mServerSignatureId = serverSignatureId;
	}
	public void setText(String mText) {
		this.mText = mText;
	}
	
	
	 
	/**
	 * Copies the text, name and server id into a new Signature; the rich flag has no counterpart
	 * set on this path.
	 */
	public Signature intoSignature(){
		Signature signature=new Signature();
		signature.setText(mText);
		signature.setName(mName);
		signature.setServerSignatureId(mServerSignatureId);
		return signature;
	}
}
