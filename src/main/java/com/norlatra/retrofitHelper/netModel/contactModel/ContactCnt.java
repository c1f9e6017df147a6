/*
 * Holds the string fields of the contact content object that ContactItem and ContactReqItem carry
 * under the key cnt, mapped to and from JSON by Gson. Each private field is bound to the JSON key
 * named in its @SerializedName, and @Expose keeps it included when the Gson instance is built to
 * handle exposed fields only. No field is set in code, so every value starts as null and stays
 * null when its key is missing from the parsed JSON. Gson reads and writes the fields directly, so
 * the getters and setters serve only Java callers. Several fields have two accessor pairs that
 * differ in letter case, and both names reach the same field.
 */
package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Has only the implicit no-argument constructor, which Gson can use to create an instance before
 * it fills the fields from JSON.
 */
public class ContactCnt {

    @SerializedName("avatar_url")
    @Expose
    private String avatarurl;

    @SerializedName("brt")
    @Expose
    private String brt;

    @SerializedName("cmp")
    @Expose
    private String cmp;

    @SerializedName("fn")
    @Expose
    private String fn;

    @SerializedName("hm_ct")
    @Expose
    private String hmCt;

    @SerializedName("hm_ctr")
    @Expose
    private String hmCtr;

    @SerializedName("hm_st")
    @Expose
    private String hmSt;

    @SerializedName("hm_e")
    @Expose
    private String hme;

    @SerializedName("hm_e2")
    @Expose
    private String hme2;

    @SerializedName("hm_fax")
    @Expose
    private String hmfax;

    @SerializedName("hm_pc")
    @Expose
    private String hmpc;

    @SerializedName("hm_ph")
    @Expose
    private String hmph;

    @SerializedName("hm_str")
    @Expose
    private String hmstr;

    /**
     * Unlike hm_str above, this key is spelled hmstr2 with no underscore, so only a JSON member
     * with exactly that name fills this field.
     */
    @SerializedName("hmstr2")
    @Expose
    private String hmstr2;

    @SerializedName("ln")
    @Expose
    private String ln;

    @SerializedName("mb_ph")
    @Expose
    private String mbph;

    @SerializedName("mn")
    @Expose
    private String mn;

    @SerializedName("nick")
    @Expose
    private String nick;

    @SerializedName("note_p")
    @Expose
    private String notep;

    @SerializedName("note_w")
    @Expose
    private String notew;

    @SerializedName("sff")
    @Expose
    private String sff;

    @SerializedName("ttl")
    @Expose
    private String ttl;

    /**
     * wCt, wCtr, wE, wPc, wPh, wSt and wStr each have two getter/setter pairs, one with a capital
     * after get or set (getWCt) and one without (getwCt); both read or write this one field, so a
     * value set through either name is seen through the other.
     */
    @SerializedName("w_ct")
    @Expose
    private String wCt;

    @SerializedName("w_ctr")
    @Expose
    private String wCtr;

    @SerializedName("w_e")
    @Expose
    private String wE;

    @SerializedName("w_pc")
    @Expose
    private String wPc;

    @SerializedName("w_ph")
    @Expose
    private String wPh;

    @SerializedName("w_st")
    @Expose
    private String wSt;

    @SerializedName("w_str")
    @Expose
    private String wStr;

    /**
     * wStr2 has only the lower-case pair, getwStr2 and setwStr2; there is no getWStr2 or setWStr2.
     */
    @SerializedName("w_str2")
    @Expose
    private String wStr2;

    @SerializedName("w_e2")
    @Expose
    private String we2;

    @SerializedName("web_e")
    @Expose
    private String webe;

    @SerializedName("web_st")
    @Expose
    private String webst;

    @SerializedName("web_stp")
    @Expose
    private String webstp;

    @SerializedName("web_w")
    @Expose
    private String webw;

    @SerializedName("w_fax")
    @Expose
    private String wfax;

    @SerializedName("w_mbph")
    @Expose
    private String wmbph;

    @SerializedName("w_t")
    @Expose
    private String wt;

    /**
     * Each getter returns the stored reference as it is, which is null for any key absent from the
     * parsed JSON.
     */
    public String getAvatarurl() {
        return avatarurl;
    }

    public String getBrt() {
        return brt;
    }

    public String getCmp() {
        return cmp;
    }

    public String getFn() {
        return fn;
    }

    public String getHmCt() {
        return hmCt;
    }

    public String getHmCtr() {
        return hmCtr;
    }

    public String getHmSt() {
        return hmSt;
    }

    public String getHme() {
        return hme;
    }

    public String getHme2() {
        return hme2;
    }

    public String getHmfax() {
        return hmfax;
    }

    public String getHmpc() {
        return hmpc;
    }

    public String getHmph() {
        return hmph;
    }

    public String getHmstr() {
        return hmstr;
    }

    public String getHmstr2() {
        return hmstr2;
    }

    public String getLn() {
        return ln;
    }

    public String getMbph() {
        return mbph;
    }

    public String getMn() {
        return mn;
    }

    public String getNick() {
        return nick;
    }

    public String getNotep() {
        return notep;
    }

    public String getNotew() {
        return notew;
    }

    public String getSff() {
        return sff;
    }

    public String getTtl() {
        return ttl;
    }

    public String getWCt() {
        return wCt;
    }

    public String getWCtr() {
        return wCtr;
    }

    public String getWE() {
        return wE;
    }

    public String getWPc() {
        return wPc;
    }

    public String getWPh() {
        return wPh;
    }

    public String getWSt() {
        return wSt;
    }

    public String getWStr() {
        return wStr;
    }

    public String getWe2() {
        return we2;
    }

    public String getWebe() {
        return webe;
    }

    public String getWebst() {
        return webst;
    }

    public String getWebstp() {
        return webstp;
    }

    public String getWebw() {
        return webw;
    }

    public String getWfax() {
        return wfax;
    }

    public String getWmbph() {
        return wmbph;
    }

    public String getWt() {
        return wt;
    }

    /**
     * Second set of getters for the w_ fields, with a lower-case letter after get; each returns
     * the same field as its capitalised twin above, for example getwCt() and getWCt() both return
     * wCt.
     */
    public String getwCt() {
        return wCt;
    }

    public String getwCtr() {
        return wCtr;
    }

    public String getwE() {
        return wE;
    }

    public String getwPc() {
        return wPc;
    }

    public String getwPh() {
        return wPh;
    }

    public String getwSt() {
        return wSt;
    }

    public String getwStr() {
        return wStr;
    }

    public String getwStr2() {
        return wStr2;
    }

    /**
     * Setters store the argument unchanged, null included; with Gson's default settings a null
     * field is left out when the object is written back to JSON.
     */
    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public void setBrt(String brt) {
        this.brt = brt;
    }

    public void setCmp(String cmp) {
        this.cmp = cmp;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public void setHmCt(String hmCt) {
        this.hmCt = hmCt;
    }

    public void setHmCtr(String hmCtr) {
        this.hmCtr = hmCtr;
    }

    public void setHmSt(String hmSt) {
        this.hmSt = hmSt;
    }

    public void setHme(String hme) {
        this.hme = hme;
    }

    public void setHme2(String hme2) {
        this.hme2 = hme2;
    }

    public void setHmfax(String hmfax) {
        this.hmfax = hmfax;
    }

    public void setHmpc(String hmpc) {
        this.hmpc = hmpc;
    }

    public void setHmph(String hmph) {
        this.hmph = hmph;
    }

    public void setHmstr(String hmstr) {
        this.hmstr = hmstr;
    }

    public void setHmstr2(String hmstr2) {
        this.hmstr2 = hmstr2;
    }

    public void setLn(String ln) {
        this.ln = ln;
    }

    public void setMbph(String mbph) {
        this.mbph = mbph;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * setNote_p and setNotep both write notep, so calling either replaces the value stored by the
     * other.
     */
    public void setNote_p(String notep) {
        this.notep = notep;
    }

    public void setNotep(String notep) {
        this.notep = notep;
    }

    public void setNotew(String notew) {
        this.notew = notew;
    }

    public void setSff(String sff) {
        this.sff = sff;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public void setWCt(String wCt) {
        this.wCt = wCt;
    }

    public void setWCtr(String wCtr) {
        this.wCtr = wCtr;
    }

    public void setWE(String wE) {
        this.wE = wE;
    }

    public void setWPc(String wPc) {
        this.wPc = wPc;
    }

    public void setWPh(String wPh) {
        this.wPh = wPh;
    }

    public void setWSt(String wSt) {
        this.wSt = wSt;
    }

    public void setWStr(String wStr) {
        this.wStr = wStr;
    }

    public void setWe2(String we2) {
        this.we2 = we2;
    }

    public void setWebe(String webe) {
        this.webe = webe;
    }

    public void setWebst(String webst) {
        this.webst = webst;
    }

    public void setWebstp(String webstp) {
        this.webstp = webstp;
    }

    public void setWebw(String webw) {
        this.webw = webw;
    }

    public void setWfax(String wfax) {
        this.wfax = wfax;
    }

    public void setWmbph(String wmbph) {
        this.wmbph = wmbph;
    }

    public void setWt(String wt) {
        this.wt = wt;
    }

    /**
     * These lower-case setters write the same fields as setWCt through setWStr above; setwStr2 is
     * the only setter for wStr2.
     */
    public void setwCt(String wCt) {
        this.wCt = wCt;
    }

    public void setwCtr(String wCtr) {
        this.wCtr = wCtr;
    }

    public void setwE(String wE) {
        this.wE = wE;
    }

    public void setwPc(String wPc) {
        this.wPc = wPc;
    }

    public void setwPh(String wPh) {
        this.wPh = wPh;
    }

    public void setwSt(String wSt) {
        this.wSt = wSt;
    }

    public void setwStr(String wStr) {
        this.wStr = wStr;
    }

    public void setwStr2(String wStr2) {
        this.wStr2 = wStr2;
    }

}
