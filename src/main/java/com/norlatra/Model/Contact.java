/*
 * Holds one contact and converts it between the sync network models and the app: fromContactItem
 * builds a Contact from a received ContactItem and its ContactCnt payload, and toContactReqItem
 * builds the outgoing ContactReqItem from the fields. Sync metadata (local and pending flags,
 * remote id, version, last-modified stamp and change kind) lives in the SyncChange base and is
 * passed through the super constructor. Birthdays are rewritten as yyyy-MM-dd both when received
 * and when sent. Gson maps the annotated fields to their mw: keys, while the transient fields stay
 * out of Gson and are set only through the constructor or setters.
 */
package com.norlatra.Model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactCnt;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactItem;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactReqItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class Contact extends SyncChange {

    /**
     * Gson reads and writes firstName under the key title, so JSON with a title key fills this
     * field; a Contact built by Gson alone has none of the transient fields set.
     */
    @SerializedName("title")
    @Expose
    private String firstName;

    /**
     * This and the other transient fields are skipped by Gson, so their values travel only through
     * ContactCnt in fromContactItem and toContactReqItem.
     */
    private transient String lastName;

    private transient String middleName;

    @SerializedName("mw:homeemail")
    @Expose
    private String homeEmail;


    @SerializedName("mw:homeemail2")
    @Expose
    private String homeEmail2;

    @SerializedName("mw:homestreet")
    @Expose
    private String homeStreet;

    @SerializedName("mw:homestreet2")
    @Expose
    private String homeStreet2;

    @SerializedName("mw:homecity")
    @Expose
    private String homeCity;

    @SerializedName("mw:homestate")
    @Expose
    private String homeState;

    @SerializedName("mw:homezip")
    @Expose
    private String homeZip;

    @SerializedName("mw:homecountry")
    @Expose
    private String homeCountry;

    @SerializedName("mw:homephone")
    @Expose
    private String homePhone;

    @SerializedName("mw:homefax")
    @Expose
    private String homeFax;

    @SerializedName("mw:mobilephone")
    @Expose
    private String mobilePhone;

    private transient String webSite;

    private transient String webEmail;

    private transient String webPage;

    @SerializedName("mw:company")
    @Expose
    private String company;

    @SerializedName("mw:workemail")
    @Expose
    private String workEmail;

    private transient String workEmail2;

    private transient String workTitle;

    @SerializedName("mw:workstreet")
    @Expose
    private String workStreet;

    @SerializedName("mw:workstreet2")
    @Expose
    private String workStreet2;

    @SerializedName("mw:workcity")
    @Expose
    private String workCity;

    @SerializedName("mw:workstate")
    @Expose
    private String workState;

    @SerializedName("mw:workzip")
    @Expose
    private String workZip;

    @SerializedName("mw:workcountry")
    @Expose
    private String workCountry;

    @SerializedName("mw:workphone")
    @Expose
    private String workPhone;
    @SerializedName("mw:workfax")
    @Expose
    private String workFax;
    private transient String workMobile;
    private transient String webWork;
    private transient String nickname;
    private transient String jobTitle;
    private transient String personalNotes;
    private transient String workNotes;
    private transient String specialFolder;
    private transient String birthday;
    private transient String avatarUrl;
    /**
     * Not passed to any constructor: it starts false and changes only through setFlagged, and
     * toContactReqItem does not send it.
     */
    private transient boolean flagged;

    /**
     * Used by create(): the sync metadata is false, false, -1, -1, -1 and every string field stays
     * null, so each getter returns null until a setter runs.
     */
    private Contact() {
        super(false, false, -1, -1, -1);
        flagged = false;
    }

    /**
     * Reads the metadata first: id, idcl and rev become remoteId, version and lastModified, the
     * numeric type is mapped to a ChangeKind, and isLocal is true only for a Delete change. The
     * method can return null, so callers must check the result.
     */
    public static Contact fromContactItem(ContactItem item) {

        long remoteId = item.getId();
        long version = item.getIdcl();
        long lastModified = item.getRev();
        SyncChange.ChangeKind changeType = SyncChange.ChangeKind.getByType((int) item.getType());
        boolean isLocal = changeType == SyncChange.ChangeKind.Delete;
        boolean isPending = item.is_dirty();

        ContactCnt cnt = item.getCnt();

        // With no payload but an id other than -1, the result is a Contact whose 38 string fields
        // are all empty and which still carries the change kind and metadata; with no payload and
        // id -1 there is nothing to keep and null is returned.
        if(cnt == null) {
            if(remoteId != -1)
            {
                Contact result = new Contact("", "", "", "", "", "", "",
                        "", "", "", "", "", "", "",
                        "", "", "", "", "", "",
                        "", "", "", "", "", "",
                        "", "", "", "", "", "",
                        "", "", "", "", "", "",
                        isLocal, isPending, remoteId, version, lastModified);
                // The constructor takes no change kind, so it is set afterwards on both paths that
                // return a Contact.
                result.setChangeType(changeType);
                return result;
            }
            return null;
        }

        // Payload fields are copied exactly as ContactCnt returns them, with no empty-string
        // defaults; only birthday is reworked below.
        String firstName = cnt.getFn();
        String lastName = cnt.getLn();
        String midName = cnt.getMn();
        String homeEmail = cnt.getHme();
        String homeEmail2 = cnt.getHme2();
        String homeStreet = cnt.getHmstr();
        String homeStreet2 = cnt.getHmstr2();
        String homeCity = cnt.getHmCt();
        String homeState = cnt.getHmSt();
        String homeZip = cnt.getHmpc();
        String homeCountry = cnt.getHmCtr();
        String homePhone = cnt.getHmph();
        String homeFax = cnt.getHmfax();

        String mobile = cnt.getMbph();
        String webSite = cnt.getWebst();
        String webEmail = cnt.getWebe();
        String webPage = cnt.getWebstp();
        String company = cnt.getCmp();
        String workEmail1 = cnt.getWE();
        String workEmail2 = cnt.getWe2();
        String workTitle = cnt.getWt();
        String workStreet = cnt.getWStr();
        String workStreet2 = cnt.getwStr2();
        String workCity = cnt.getWCt();
        String workState = cnt.getWSt();
        String workZip = cnt.getWPc();
        String workCountry = cnt.getWCtr();
        String workPhone = cnt.getWPh();
        String workFax = cnt.getWfax();
        String workMobile = cnt.getWmbph();
        String workWeb = cnt.getWebw();
        String nick = cnt.getNick();
        String jobTitle = cnt.getTtl();
        String personalNotes = cnt.getNotep();
        String workNotes = cnt.getNotew();
        String specialFolder = cnt.getSff();
        String birthday = cnt.getBrt();

        // Converts the received form, month/day/year plus a 12-hour time with an AM/PM marker
        // parsed in US locale, to year-month-day; the time of day is dropped.
        if (!TextUtils.isEmpty(birthday)) {
            try {
                Date targetDate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(birthday);
                birthday = new SimpleDateFormat("yyyy-MM-dd").format(targetDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String avatarUrl = cnt.getAvatarurl();

        // Argument order must match the constructor's 38 strings exactly, then isLocal, isPending,
        // remoteId, version and lastModified; a swap would silently put values in the wrong
        // fields.
        Contact result = new Contact(firstName, lastName, midName, homeEmail, homeEmail2, homeStreet,
                homeStreet2, homeCity, homeState, homeZip, homeCountry, homePhone, homeFax, mobile,
                webSite, webEmail, webPage, company, workEmail1, workEmail2, workTitle, workStreet,
                workStreet2, workCity, workState, workZip, workCountry, workPhone, workFax, workMobile,
                workWeb, nick, jobTitle, personalNotes, workNotes, specialFolder, birthday, avatarUrl,
                isLocal, isPending, remoteId, version, lastModified);
        result.setChangeType(changeType);
        return result;
    }

    /**
     * Gives a contact with every string null, isLocal true and isPending false. The parameters
     * arrive as version, remoteId, lastModified but are handed to the constructor in its remoteId,
     * version, lastModified order.
     */
    public static Contact createPlaceholder(long version, long remoteId, long lastModified) {
        return new Contact(null, null, null, null, null, null,
                null, null, null, null, null, null,
                null, null, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null, true, false,
                remoteId, version, lastModified);
    }

    public static Contact create() {
        return new Contact();
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPersonalNotes() {
        return personalNotes;
    }

    public String getSpecialFolder() {
        return specialFolder;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getWebEmail() {
        return webEmail;
    }

    public String getWebSite() {
        return webSite;
    }

    public String getWorkCity() {
        return workCity;
    }

    public String getWorkCountry() {
        return workCountry;
    }

    public String getWorkEmail() {
        return workEmail;
    }

    public String getWorkEmail2() {
        return workEmail2;
    }

    public String getWorkFax() {
        return workFax;
    }

    public String getWorkMobile() {
        return workMobile;
    }

    public String getWorkNotes() {
        return workNotes;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public String getWorkZip() {
        return workZip;
    }

    public String getWorkState() {
        return workState;
    }

    public String getWorkStreet() {
        return workStreet;
    }

    public String getWorkStreet2() {
        return workStreet2;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public String getWebWork() {
        return webWork;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHomeEmail(String homeEmail) {
        this.homeEmail = homeEmail;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Builds the outgoing request. Each string field goes into a new ContactCnt with null or empty
     * mapped to an empty string, so the payload never holds null for these fields, while the
     * metadata is copied only when it holds a usable value.
     */
    public ContactReqItem toContactReqItem() {

        ContactReqItem item = new ContactReqItem();

        ContactCnt cnt = new ContactCnt();
        cnt.setFn(TextUtils.isEmpty(firstName) ? "" : firstName);
        cnt.setLn(TextUtils.isEmpty(lastName) ? "" : lastName);
        cnt.setMn(TextUtils.isEmpty(middleName) ? "" : middleName);
        cnt.setHme(TextUtils.isEmpty(homeEmail) ? "" : homeEmail);
        cnt.setHme2(TextUtils.isEmpty(homeEmail2) ? "" : homeEmail2);
        cnt.setHmstr(TextUtils.isEmpty(homeStreet) ? "" : homeStreet);
        cnt.setHmstr2(TextUtils.isEmpty(homeStreet2) ? "" : homeStreet2);
        cnt.setHmCt(TextUtils.isEmpty(homeCity) ? "" : homeCity);
        cnt.setHmSt(TextUtils.isEmpty(homeState) ? "" : homeState);
        cnt.setHmpc(TextUtils.isEmpty(homeZip) ? "" : homeZip);
        cnt.setHmCtr(TextUtils.isEmpty(homeCountry) ? "" : homeCountry);
        cnt.setHmph(TextUtils.isEmpty(homePhone) ? "" : homePhone);
        cnt.setHmfax(TextUtils.isEmpty(homeFax) ? "" : homeFax);

        cnt.setMbph(TextUtils.isEmpty(mobilePhone) ? "" : mobilePhone);
        cnt.setWebst(TextUtils.isEmpty(webSite) ? "" : webSite);
        cnt.setWebe(TextUtils.isEmpty(webEmail) ? "" : webEmail);
        cnt.setWebstp(TextUtils.isEmpty(webPage) ? "" : webPage);
        cnt.setCmp(TextUtils.isEmpty(company) ? "" : company);
        cnt.setWE(TextUtils.isEmpty(workEmail) ? "" : workEmail);
        cnt.setWe2(TextUtils.isEmpty(workEmail2) ? "" : workEmail2);
        cnt.setWt(TextUtils.isEmpty(workTitle) ? "" : workTitle);
        cnt.setwStr(TextUtils.isEmpty(workStreet) ? "" : workStreet);
        cnt.setwStr2(TextUtils.isEmpty(workStreet2) ? "" : workStreet2);
        cnt.setWCt(TextUtils.isEmpty(workCity) ? "" : workCity);
        cnt.setWSt(TextUtils.isEmpty(workState) ? "" : workState);
        cnt.setWPc(TextUtils.isEmpty(workZip) ? "" : workZip);
        cnt.setWCtr(TextUtils.isEmpty(workCountry) ? "" : workCountry);
        cnt.setWPh(TextUtils.isEmpty(workPhone) ? "" : workPhone);
        cnt.setWfax(TextUtils.isEmpty(workFax) ? "" : workFax);
        cnt.setWmbph(TextUtils.isEmpty(workMobile) ? "" : workMobile);
        cnt.setWebw(TextUtils.isEmpty(webWork) ? "" : webWork);
        cnt.setNick(TextUtils.isEmpty(nickname) ? "" : nickname);
        cnt.setTtl(TextUtils.isEmpty(jobTitle) ? "" : jobTitle);
        cnt.setNotep(TextUtils.isEmpty(personalNotes) ? "" : personalNotes);
        cnt.setNotew(TextUtils.isEmpty(workNotes) ? "" : workNotes);
        cnt.setSff(TextUtils.isEmpty(specialFolder) ? "" : specialFolder);

        // A birthday already in yyyy-MM-dd parses on the first try and is written back in the same
        // form.
        if (!(TextUtils.isEmpty(birthday)))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setCalendar(Calendar.getInstance());
            Date date = null;
            try {
                date = sdf.parse(birthday);
            } catch (ParseException e) {
                // Birthday without a year: parse month and day, then use the current year
                Calendar c = Calendar.getInstance();
                // With --MM-dd, a value such as --07-04 parses to 4 July in the formatter's
                // default year, and that year is then replaced by the current one, so it is sent
                // as the current year followed by -07-04.
                int year = c.get(Calendar.YEAR);
                sdf.applyPattern("--MM-dd");
                try {
                    date = sdf.parse(birthday);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                if (date != null) {
                    c.setTime(date);
                    c.set(Calendar.YEAR, year);
                    date = c.getTime();
                }
            }

            // The pattern is set again because the fallback path left --MM-dd applied; formatting
            // then writes a four-digit year.
            sdf.applyPattern("yyyy-MM-dd");
            // This assigns the field itself, so calling toContactReqItem also rewrites this
            // contact's own birthday to the normalized form.
            if (date != null)
                birthday = sdf.format(date);

        }
        cnt.setBrt(TextUtils.isEmpty(birthday) ? "" : birthday);
        cnt.setAvatarurl(TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl);

        // Zero or negative values, such as the -1 set by create(), leave rev at the request's
        // default; the same rule holds for id and idcl below.
        if (getLastModified() > 0) {
            item.setRev(getLastModified());
        }

        if (getRemoteId() > 0) {
            item.setId(getRemoteId());
        }

        // The kind is sent as getChangeType().toString() text, while fromContactItem read the type
        // as a number.
        if (getChangeType() != SyncChange.ChangeKind.Unknown) {
            item.setType(getChangeType().toString());
        }

        if (getVersion() > 0) {
            item.setIdcl(getVersion());
        }

        // isLocal goes out as the deleted flag, matching fromContactItem, where isLocal is true
        // only for a Delete change; when false, the flag keeps the request's default, and is_dirty
        // below follows the same rule.
        if (this.isLocal()) {
            item.setDeleted(isLocal());
        }

        if (this.isPending()) {
            item.setIs_dirty(this.isPending());
        }

        item.setCnt(cnt);

        return item;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Joins first and last name with one space when both are non-empty, and otherwise returns
     * whichever one is non-empty; for example Ann with a null last name gives Ann. If both are
     * empty it returns lastName, which can be null or an empty string.
     */
    public String getFullName() {
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            return firstName+" "+lastName;
        } else if (TextUtils.isEmpty(firstName)) {
            return lastName;
        } else {
            return firstName;
        }
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCompany() {
        return company;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getHomeCity() {
        return homeCity;
    }

    public String getHomeCountry() {
        return homeCountry;
    }

    public String getHomeEmail() {
        return homeEmail;
    }

    public String getHomeEmail2() {
        return homeEmail2;
    }

    public String getHomeFax() {
        return homeFax;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getHomeZip() {
        return homeZip;
    }

    public String getHomeState() {
        return homeState;
    }

    public String getHomeStreet() {
        return homeStreet;
    }

    public String getHomeStreet2() {
        return homeStreet2;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Takes 38 strings in a fixed order and then the sync metadata; the metadata goes straight to
     * SyncChange and flagged is left false.
     */
    public Contact(String firstName, String lastName, String middleName, String homeEmail,
                   String homeEmail2,
                   String homeStreet,
                   String homeStreet2,
                   String homeCity,
                   String homeState,
                   String homeZip,
                   String homeCountry,
                   String homePhone,
                   String homeFax,
                   String mobilePhone,
                   String webSite,
                   String webEmail,
                   String webPage,
                   String company,
                   String workEmail,
                   String workEmail2,
                   String workTitle,
                   String workStreet,
                   String workStreet2,
                   String workCity,
                   String workState,
                   String workZip,
                   String workCountry,
                   String workPhone,
                   String workFax,
                   String workMobile,
                   String webWork,
                   String nickname,
                   String jobTitle,
                   String personalNotes,
                   String workNotes,
                   String specialFolder,
                   String birthday,
                   String avatarUrl, boolean isLocal, boolean isPending, long remoteId, long version, long lastModified) {
        super(isLocal, isPending, remoteId, version, lastModified);
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.homeEmail = homeEmail;
        this.homeEmail2 = homeEmail2;
        this.homeStreet = homeStreet;
        this.homeStreet2 = homeStreet2;
        this.homeCity = homeCity;
        this.homeState = homeState;
        this.homeZip = homeZip;
        this.homeCountry = homeCountry;
        this.homePhone = homePhone;
        this.homeFax = homeFax;
        this.mobilePhone = mobilePhone;
        this.webSite = webSite;
        this.webEmail = webEmail;
        this.webPage = webPage;
        this.company = company;
        this.workEmail = workEmail;
        this.workEmail2 = workEmail2;
        this.workTitle = workTitle;
        this.workStreet = workStreet;
        this.workStreet2 = workStreet2;
        this.workCity = workCity;
        this.workState = workState;
        this.workZip = workZip;
        this.workCountry = workCountry;
        this.workPhone = workPhone;
        this.workFax = workFax;
        this.workMobile = workMobile;
        this.webWork = webWork;
        this.nickname = nickname;
        this.jobTitle = jobTitle;
        this.personalNotes = personalNotes;
        this.workNotes = workNotes;
        this.specialFolder = specialFolder;
        this.birthday = birthday;
        this.avatarUrl = avatarUrl;
    }
}
