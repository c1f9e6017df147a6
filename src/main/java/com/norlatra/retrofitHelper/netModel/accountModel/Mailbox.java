/*
 * Holds one mailbox record that Gson reads from JSON. Each private String field is bound to a
 * capitalised JSON key through @SerializedName, and plain getters and setters give the rest of the
 * program access to those values. Every field is typed String, including the ones holding dates,
 * sizes and on/off flags. The text therefore arrives exactly as sent, and any parsing or
 * comparison is left to the caller. No method here reads another field or checks a value, so the
 * object keeps no invariants beyond what was deserialized or set.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mailbox {

    @SerializedName("AdFree")
    @Expose
    private String adFree;
    @SerializedName("AlertsAliases")
    @Expose
    private String alertsAliases;
    @SerializedName("Broadband")
    @Expose
    private String broadband;
    @SerializedName("Business")
    @Expose
    private String business;
    @SerializedName("Calendar")
    @Expose
    private String calendar;
    @SerializedName("Consumer")
    @Expose
    private String consumer;
    /**
     * Kept as the raw text from the JSON with no date format applied, so callers that compare or
     * display it must parse it themselves.
     */
    @SerializedName("CreateDate")
    @Expose
    private String createDate;
    @SerializedName("DesktopPIMSync")
    @Expose
    private String desktopPIMSync;
    /**
     * These flags are held as String rather than boolean. Gson's String adapter also accepts a
     * JSON boolean or number for such a field and stores its text form, so a true literal arrives
     * as the string "true".
     */
    @SerializedName("DisableReceiving")
    @Expose
    private String disableReceiving;
    @SerializedName("DisableSending")
    @Expose
    private String disableSending;
    /**
     * The key is spelt "Domainname" with a lower-case n. Gson matches keys case-sensitively, so a
     * payload using another capitalisation leaves this field null.
     */
    @SerializedName("Domainname")
    @Expose
    private String domainname;
    @SerializedName("EmailScheduling")
    @Expose
    private String emailScheduling;
    @SerializedName("ExpressAttachments")
    @Expose
    private String expressAttachments;
    @SerializedName("Favorites")
    @Expose
    private String favorites;
    @SerializedName("FixedLine")
    @Expose
    private String fixedLine;
    @SerializedName("InactiveMember")
    @Expose
    private String inactiveMember;
    /**
     * Stored as text; the same "MemberID" key also appears in MailboxStorage and ResponseDevice,
     * typed String in each.
     */
    @SerializedName("MemberID")
    @Expose
    private String memberID;
    @SerializedName("MessageDownload")
    @Expose
    private String messageDownload;
    @SerializedName("Mobile")
    @Expose
    private String mobile;
    @SerializedName("MobileEmail")
    @Expose
    private String mobileEmail;
    @SerializedName("MobileFileSync")
    @Expose
    private String mobileFileSync;
    @SerializedName("MobilePIMSync")
    @Expose
    private String mobilePIMSync;
    @SerializedName("MobilePushEmail")
    @Expose
    private String mobilePushEmail;
    @SerializedName("POPSMTPIMAP")
    @Expose
    private String pOPSMTPIMAP;
    @SerializedName("Postpaid")
    @Expose
    private String postpaid;
    @SerializedName("Prepaid")
    @Expose
    private String prepaid;
    @SerializedName("PublicContacts")
    @Expose
    private String publicContacts;
    /**
     * The same pattern as pOPSMTPIMAP applies here: the field is sMSEnabled, the accessors are
     * getSMSEnabled and setSMSEnabled, and the key is "SMSEnabled".
     */
    @SerializedName("SMSEnabled")
    @Expose
    private String sMSEnabled;
    /**
     * A size held as text, so arithmetic on it needs a parse first. A null or non-numeric value
     * would make a parse such as Long.parseLong throw NumberFormatException.
     */
    @SerializedName("StorageSize")
    @Expose
    private String storageSize;
    @SerializedName("Translation")
    @Expose
    private String translation;
    @SerializedName("UnlimitedFilteringColorCoding")
    @Expose
    private String unlimitedFilteringColorCoding;
    @SerializedName("UnlimitedStorage")
    @Expose
    private String unlimitedStorage;
    @SerializedName("UnrestrictedEmailForwarding")
    @Expose
    private String unrestrictedEmailForwarding;
    @SerializedName("Username")
    @Expose
    private String username;

    /**
     * Each getter returns the field as stored. That is null when the key was absent or sent as
     * null, so callers should check before calling String methods on the result.
     */
    public String getAdFree() {
        return adFree;
    }

    public String getAlertsAliases() {
        return alertsAliases;
    }

    public String getBroadband() {
        return broadband;
    }

    public String getBusiness() {
        return business;
    }

    public String getCalendar() {
        return calendar;
    }

    public String getConsumer() {
        return consumer;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDesktopPIMSync() {
        return desktopPIMSync;
    }

    public String getDisableReceiving() {
        return disableReceiving;
    }

    public String getDisableSending() {
        return disableSending;
    }

    public String getDomainname() {
        return domainname;
    }

    public String getEmailScheduling() {
        return emailScheduling;
    }

    public String getExpressAttachments() {
        return expressAttachments;
    }

    public String getFavorites() {
        return favorites;
    }

    public String getFixedLine() {
        return fixedLine;
    }

    public String getInactiveMember() {
        return inactiveMember;
    }

    public String getMemberID() {
        return memberID;
    }

    public String getMessageDownload() {
        return messageDownload;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileEmail() {
        return mobileEmail;
    }

    public String getMobileFileSync() {
        return mobileFileSync;
    }

    public String getMobilePIMSync() {
        return mobilePIMSync;
    }

    public String getMobilePushEmail() {
        return mobilePushEmail;
    }

    public String getPOPSMTPIMAP() {
        return pOPSMTPIMAP;
    }

    public String getPostpaid() {
        return postpaid;
    }

    public String getPrepaid() {
        return prepaid;
    }

    public String getPublicContacts() {
        return publicContacts;
    }

    public String getSMSEnabled() {
        return sMSEnabled;
    }

    public String getStorageSize() {
        return storageSize;
    }

    public String getTranslation() {
        return translation;
    }

    public String getUnlimitedFilteringColorCoding() {
        return unlimitedFilteringColorCoding;
    }

    public String getUnlimitedStorage() {
        return unlimitedStorage;
    }

    public String getUnrestrictedEmailForwarding() {
        return unrestrictedEmailForwarding;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Setters assign the value as given with no null or format check. A later Gson serialization
     * of this object writes the set value under the same annotated key.
     */
    public void setAdFree(String adFree) {
        this.adFree = adFree;
    }

    public void setAlertsAliases(String alertsAliases) {
        this.alertsAliases = alertsAliases;
    }

    public void setBroadband(String broadband) {
        this.broadband = broadband;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public void setConsumer(String consumer) {
        this.consumer = consumer;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDesktopPIMSync(String desktopPIMSync) {
        this.desktopPIMSync = desktopPIMSync;
    }

    public void setDisableReceiving(String disableReceiving) {
        this.disableReceiving = disableReceiving;
    }

    public void setDisableSending(String disableSending) {
        this.disableSending = disableSending;
    }

    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    public void setEmailScheduling(String emailScheduling) {
        this.emailScheduling = emailScheduling;
    }

    public void setExpressAttachments(String expressAttachments) {
        this.expressAttachments = expressAttachments;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public void setFixedLine(String fixedLine) {
        this.fixedLine = fixedLine;
    }

    public void setInactiveMember(String inactiveMember) {
        this.inactiveMember = inactiveMember;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setMessageDownload(String messageDownload) {
        this.messageDownload = messageDownload;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileEmail(String mobileEmail) {
        this.mobileEmail = mobileEmail;
    }

    public void setMobileFileSync(String mobileFileSync) {
        this.mobileFileSync = mobileFileSync;
    }

    public void setMobilePIMSync(String mobilePIMSync) {
        this.mobilePIMSync = mobilePIMSync;
    }

    public void setMobilePushEmail(String mobilePushEmail) {
        this.mobilePushEmail = mobilePushEmail;
    }

    public void setPOPSMTPIMAP(String pOPSMTPIMAP) {
        this.pOPSMTPIMAP = pOPSMTPIMAP;
    }

    public void setPostpaid(String postpaid) {
        this.postpaid = postpaid;
    }

    public void setPrepaid(String prepaid) {
        this.prepaid = prepaid;
    }

    public void setPublicContacts(String publicContacts) {
        this.publicContacts = publicContacts;
    }

    public void setSMSEnabled(String sMSEnabled) {
        this.sMSEnabled = sMSEnabled;
    }

    public void setStorageSize(String storageSize) {
        this.storageSize = storageSize;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setUnlimitedFilteringColorCoding(String unlimitedFilteringColorCoding) {
        this.unlimitedFilteringColorCoding = unlimitedFilteringColorCoding;
    }

    public void setUnlimitedStorage(String unlimitedStorage) {
        this.unlimitedStorage = unlimitedStorage;
    }

    public void setUnrestrictedEmailForwarding(String unrestrictedEmailForwarding) {
        this.unrestrictedEmailForwarding = unrestrictedEmailForwarding;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
