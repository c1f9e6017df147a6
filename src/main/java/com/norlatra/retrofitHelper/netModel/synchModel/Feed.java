/*
 * Holds one page of a message feed: the list of InitialMessage entries plus the "mw:count",
 * "mw:total" and "mw:minReceived" numbers that arrive with it.
 */
package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Feed {


	/**
	 * Starts as an empty list, so a reply without "entry" yields no messages rather than null. An
	 * explicit null in the JSON, or setEntry(null), still makes it null.
	 */
	@Expose
	@SerializedName("entry")
	private List<InitialMessage> entry = new ArrayList<InitialMessage>();


	@Expose
	@SerializedName("mw:count")
	private long mCount;


	@Expose
	@SerializedName("mw:total")
	private long mwTotal;


	@Expose
	@SerializedName("mw:minReceived")
	private long mwMinReceived;


	public List<InitialMessage> getEntry() 
	{
		return entry;
	}


	public long getmCount()
	{
		return mCount;
	}


	public long getMwTotal()
	{
		return mwTotal;
	}


	public long getMwMinReceived() 
	{
		return mwMinReceived;
	}


	public void setEntry(List<InitialMessage> entry)
	{
		this.entry = entry;
	}


	public void setmCount(long mCount) 
	{
		this.mCount = mCount;
	}


	public void setMwTotal(long mwTotal) 
	{
		this.mwTotal = mwTotal;
	}


	public void setMwMinReceived(long mwMinReceived)
	{
		this.mwMinReceived = mwMinReceived;
	}

}
