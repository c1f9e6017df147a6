package com.norlatra.retrofitHelper.netModel.synchModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.FolderEvent;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageEvent;

import java.util.ArrayList;
import java.util.List;

public class SyncFullModel {

@SerializedName("common")
@Expose
private Common common;

/**
 * Starts empty, so a response without this key yields an empty list. An explicit JSON null, or a
 * null passed to the setter, still leaves it null.
 */
@SerializedName("FolderEntities")
@Expose
private List<FolderEvent> folderEntities = new ArrayList<FolderEvent>();

@SerializedName("folders")
@Expose
private Folders folders;

@SerializedName("MessageDetails")
@Expose
private List<Message> messageDetails = new ArrayList<Message>();

@SerializedName("MessageEntities")
@Expose
private List<MessageEvent> messageEntities = new ArrayList<MessageEvent>();

@SerializedName("messages")
@Expose
private Messages messages;

/**
* 
* @return
* The common
*/
public Common getCommon() {
return common;
}

/**
* 
* @return
* The folderEntities
*/
public List<FolderEvent> getFolderEntities() {
return folderEntities;
}

/**
* 
* @return
* The folders
*/
public Folders getFolders() {
return folders;
}

/**
* 
* @return
* The messageDetails
*/
public List<Message> getMessageDetails() {
return messageDetails;
}

/**
* 
* @return
* The messageEntities
*/
public List<MessageEvent> getMessageEntities() {
return messageEntities;
}

/**
* 
* @return
* The messages
*/
public Messages getMessages() {
return messages;
}

/**
* 
* @param common
* The common
*/
public void setCommon(Common common) {
this.common = common;
}

/**
* 
* @param folderEntities
* The FolderEntities
*/
public void setFolderEntities(List<FolderEvent> folderEntities) {
this.folderEntities = folderEntities;
}

/**
* 
* @param folders
* The folders
*/
public void setFolders(Folders folders) {
this.folders = folders;
}

/**
* 
* @param messageDetails
* The MessageDetails
*/
public void setMessageDetails(List<Message> messageDetails) {
this.messageDetails = messageDetails;
}

/**
* 
* @param messageEntities
* The MessageEntities
*/
public void setMessageEntities(List<MessageEvent> messageEntities) {
this.messageEntities = messageEntities;
}

/**
* 
* @param messages
* The messages
*/
public void setMessages(Messages messages) {
this.messages = messages;
}

}
