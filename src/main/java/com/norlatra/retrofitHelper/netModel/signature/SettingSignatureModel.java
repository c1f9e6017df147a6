/*
 * Holds one signature as a request body. It has a "common" part carrying the member id and a
 * "data" part carrying the signature, plus a local-only row id, email and token. The Cursor
 * constructor fills both parts and the local fields from one database row. The no-arg constructor
 * leaves every field empty, to be filled by Gson or by the setters.
 */
package com.norlatra.retrofitHelper.netModel.signature;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.MemberFields;

public class SettingSignatureModel {

	@Expose
	@SerializedName("common")
	private SignatureCommonModel mSignatureCommonModel;
	@Expose
	@SerializedName("data")
	private SignatureDataModel mSignatureDataModel;
	/**
	 * Transient fields are skipped by Gson, so the local row id, email and token never appear in
	 * the JSON body.
	 */
	private transient int mLocalId;
	private transient String mEmail;
	private transient String mToken;

	public SettingSignatureModel() {
	}
	
	public String getEmail() {
		return mEmail;
	}

	public int getLocalId() {
		return mLocalId;
	}

	public SignatureCommonModel getSignatureCommonModel() {
		return mSignatureCommonModel;
	}

	public SignatureDataModel getSignatureDataModel() {
		return mSignatureDataModel;
	}

	public String getToken() {
		return mToken;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

	public void setLocalId(int localId) {
		this.mLocalId = localId;
	}

	public void setSignatureCommonModel(SignatureCommonModel mSignatureCommonModel) {
		this.mSignatureCommonModel = mSignatureCommonModel;
	}

	public void setSignatureDataModel(SignatureDataModel signatureDataModel) {
		this.mSignatureDataModel = signatureDataModel;
	}

	public void setToken(String token) {
		this.mToken = token;
	}
	
	/**
	 * Reads the current row, so the cursor must already sit on a row that has the name, text,
	 * ServerSignatureId, memberId, _id, user email and token columns.
	 */
	public SettingSignatureModel(Cursor c) {

		String name = c.getString(c.getColumnIndex("name"));
		
		String text = c.getString(c.getColumnIndex("text"));
		
		String serverSignatureId = c.getString(c.getColumnIndex("ServerSignatureId"));

		long memberId = c.getLong(c.getColumnIndex("memberId"));
		
		mLocalId = c.getInt(c.getColumnIndex("_id"));
				
		mSignatureCommonModel = new SignatureCommonModel();
		mSignatureCommonModel.setMemberId(memberId);
		
		mSignatureDataModel = new SignatureDataModel();
		mSignatureDataModel.setName(name);
		mSignatureDataModel.setText(text);
		// Every signature built from a database row is marked as rich text.
		mSignatureDataModel.setRich(true);
		mSignatureDataModel.setServerSignatureId(serverSignatureId);
		
		mEmail = c.getString(c.getColumnIndex(MemberFields.userEmail.getColumnName()));
		mToken = c.getString(c.getColumnIndex(MemberFields.token.getColumnName()));
	}
}
