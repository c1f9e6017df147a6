package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body for a sync call. Gson leaves out a null folders or messages field unless it is
 * built with serializeNulls.
 */
public class SyncModel {

@SerializedName("folders")
@Expose
private RequestFolders folders;
@SerializedName("messages")
@Expose
private RequestMessages messages;

/**
* 
* @return
* The folders
*/
public RequestFolders getFolders() {
return folders;
}

/**
* 
* @return
* The messages
*/
public RequestMessages getMessages() {
return messages;
}

/**
* 
* @param folders
* The folders
*/
public void setFolders(RequestFolders folders) {
this.folders = folders;
}

/**
* 
* @param messages
* The messages
*/
public void setMessages(RequestMessages messages) {
this.messages = messages;
}

}
