/*
 * Fills in the display fields of a Message before it is stored or shown: sender text, avatar
 * letters, avatar colour and URI, display email, subject and lowercase search copies. The sender
 * shown is the From address in most folders, but in Sent Items and Drafts it is the first
 * recipient. That address becomes a "me" label for the account owner, and otherwise a name or
 * email fallback that a matching device contact can override. Contact lookups are cached per
 * instance in avatarCache and skippedEmails, and saveMessages clears both at the start of each
 * batch. saveMessages writes back only the messages whose display text changed. handleHttpError
 * turns error responses into typed unchecked exceptions.
 */
package com.norlatra.util;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.ContactSearcher;
import com.norlatra.Model.items.MailItem;
import com.norlatra.ToolsAndConstants.ApiErrorParser;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.UiConstants;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.errors.MessageMissingException;
import com.norlatra.errors.MessageNotFoundException;
import com.norlatra.errors.NoInternetException;
import com.telmex.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

public class MessageEnricher {

    private static final String logTag = MessageEnricher.class.getName();
    /**
     * Maps a sender email to the contact found for it, so repeated senders in a batch skip the
     * contact search.
     */
    private HashMap<String, MailItem> avatarCache;
    /**
     * Emails whose contact search found nothing, so they are not searched again until clearCaches
     * runs.
     */
    private List<String> skippedEmails;
    /**
     * A value of 0 means the colour resource has not been resolved yet. The value is shared by
     * every instance.
     */
    private static int highPriorityColor;

    public MessageEnricher() {
        this.avatarCache = new HashMap<>();
        this.skippedEmails = new ArrayList<>();
    }

    private static String getRecipientEmail(Message msg) {
        String toAddress = "";
        if (msg.getToEmail() != null && !msg.getToEmail().isEmpty()) {
            String[] toAddressArray = msg.getToEmail().split(",");
            // A field with no comma is used whole. The trim at the end of the method then removes
            // any outer spaces.
            if (!msg.getToEmail().contains(",")) {
                toAddress = msg.getToEmail();
            } else {
                if (toAddressArray.length > 0) {
                    toAddress = toAddressArray[0].trim();
                }
            }
        } else if (msg.getCC() != null && !msg.getCC().isEmpty()) {
            String[] toAddressArray = msg.getCC().split(",");
            if (!msg.getCC().contains(",")) {
                toAddress = msg.getCC();
            } else {
                if (toAddressArray.length > 0) {
                    toAddress = toAddressArray[0].trim();
                }
            }
        } else if (msg.getBCC() != null && !msg.getBCC().isEmpty()) {
            String[] toAddressArray = msg.getBCC().split(",");
            if (!msg.getBCC().contains(",")) {
                toAddress = msg.getBCC();

            } else {
                if (toAddressArray.length > 0) {
                    toAddress = toAddressArray[0].trim();
                }
            }
        }
        toAddress = toAddress.trim();
        return toAddress;
    }

    /**
     * In Sent Items and Drafts the account owner is the sender, so the first recipient is shown
     * instead. Every other folder shows the trimmed From address, with "" in place of a null one.
     */
    private static String getSenderEmail(Message msg) {
        String senderEmailAddressToShow;
        String folderName = msg.getFolderName();
        switch (folderName) {
            case "Sent Items":
            case "Drafts":
                senderEmailAddressToShow = getRecipientEmail(msg);
                break;
            default:
                String senderEmail = msg.getFromEmail();
                if (TextUtils.isEmpty(senderEmail))
                    senderEmail = "";
                senderEmailAddressToShow = senderEmail.trim();
                break;
        }
        return senderEmailAddressToShow;
    }

    private static void applyDraftDisplay(Message msg) {
        // The avatar shows the upper-cased first character of the localised draft label, in the
        // high-priority colour.
        final String draftDisplayText =
                Mail2WorldApplication.getAppContext().getString(
                        R.string.draft);
        final String avatarText =
                String.valueOf(Character.toUpperCase(draftDisplayText.charAt(0)));
        msg.setAvatarLetters(avatarText);
        msg.setFromDisplayText(draftDisplayText);
        msg.setAvatarColor(getHighPriorityColor());
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A null email is replaced by a fixed literal so that it still maps to a colour. hashCode % 11
     * lies between -10 and 10, and abs maps it to an index from 0 to 10. For example, a hash of
     * -23 gives -1, so index 1 is used. The same email always picks the same colour.
     */
    public static int getAvatarColor(String accountEmail) {
        if (accountEmail == null)
            accountEmail = "accountEmail";
        return UiConstants.avatarColors[Math.abs(accountEmail.hashCode() % 11)];
    }

    /**
     * The colour is looked up from the resources once and then reused. A resolved colour value of
     * 0 would be looked up again on every call.
     */
    private static int getHighPriorityColor() {
        if (highPriorityColor == 0) {
            highPriorityColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(),
                            R.color.list_of_msg_item_high_priority_label_color);
        }
        return highPriorityColor;
    }

    /**
     * A 404 or 500 response has its body parsed for an API error code. Any other status throws
     * NoInternetException straight away.
     */
    public static void handleHttpError(int httpCode, String responseBody) {
        if (HttpURLConnection.HTTP_NOT_FOUND == httpCode || HttpURLConnection.HTTP_INTERNAL_ERROR ==
                httpCode) {
            parseErrorResponse(responseBody);
        } else {
            throw new NoInternetException();
        }

    }

    /**
     * throwForErrorCode always throws. The method returns normally only when the body is not valid
     * JSON, in which case the error goes to the logger and nothing is thrown.
     */
    private static void parseErrorResponse(String result) {
        try {
            String errorCode = ApiErrorParser.getApiErrorCode(result);
            throwForErrorCode(errorCode);
        } catch (JSONException e) {
            Logger.logErrorWithCause(logTag, e.getMessage(), e);
        }
    }

    /**
     * The mapping is "-6003.1" to MessageMissingException, then "-6003", "-6003.2" and "-6003.3"
     * to MessageNotFoundException. Any other code, including null, gives NoInternetException.
     */
    private static void throwForErrorCode(String errorCode) {
        if ("-6003.1".equals(errorCode)) {
            throw new MessageMissingException();
        }else if ("-6003.3".equals(errorCode) || "-6003.2".equals(errorCode)) {
            throw new MessageNotFoundException();
        } else if ("-6003".equals(errorCode)) {
            throw new MessageNotFoundException();
        } else {
            throw new NoInternetException();
        }

    }

    /**
     * This runs after the fallback display has been applied, so a contact found here overrides the
     * fallback text and initials. The senderName parameter is not read.
     */
    private void loadContactDisplay(Message message, String senderEmail, String senderName) {
        ContactSearcher contactSearcher = new ContactSearcher(Mail2WorldApplication.getAppContext());
        String folderName = message.getFolderName();
        if (skippedEmails.contains(senderEmail))
            return;
        MailItem contact;
        // The lookup goes to the cache first and searches the device contacts for this member only
        // on a miss. The outcome is recorded either way: a hit is cached in avatarCache and a miss
        // goes to skippedEmails.
        contact = avatarCache.get(senderEmail);
        if (contact == null) {
            contact = contactSearcher.findFirstContact(Mail2WorldApplication.getAppContext(),
                    senderEmail, message.getMemberId());
            if (contact != null) {
                avatarCache.put(senderEmail, contact);
            } else {
                skippedEmails.add(senderEmail);
            }
        }
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.getDisplayName())) {
                String initials = AppUtils.getInitials(contact.getDisplayName(), senderEmail);
                message.setAvatarLetters(initials);
                message.setFromDisplayText(contact.getDisplayName());
            } else {
                // A contact without a display name keeps the fallback text in Sent Items and
                // Drafts. Elsewhere, initials are rebuilt from the From name, and that name
                // replaces the text only when it is non-empty.
                if (!folderName.equals("Sent Items") && !folderName.equals("Drafts")) {
                    message.setAvatarLetters(AppUtils.getInitials(message.getFromName(), senderEmail));
                    if (!message.getFromName().isEmpty()) {
                        message.setFromDisplayText(message.getFromName());
                    }
                }
            }
            // The avatar URI from the contact is applied whether or not the contact has a display
            // name.
            message.setAvatarUri(contact.getAvatarUrl());
        }
    }

    /**
     * Precedence is the sender name, then the email with initials taken from it alone, then the
     * draft label when both are empty.
     */
    private static void applyFallbackDisplay(Message message, String senderEmail, String senderName) {
        if (!TextUtils.isEmpty(senderName)) {
            message.setFromDisplayText(senderName);
            message.setAvatarLetters(AppUtils.getInitials(senderName, senderEmail));
        } else {
            if (!TextUtils.isEmpty(senderEmail)) {
                message.setFromDisplayText(senderEmail);
                message.setAvatarLetters(AppUtils.getInitials("", senderEmail));
            } else {
                applyDraftDisplay(message);
            }
        }
    }

    /**
     * Each lowercase copy is written only when its source is non-empty, so an older lowercase
     * value stays when the source is empty. toLowerCase uses the default locale.
     */
    public static void lowercaseFields(Message msg) {
        if (!TextUtils.isEmpty(msg.getFromName())) {
            msg.setFromNameLowerCase(msg.getFromName().toLowerCase());
        }
        if (!TextUtils.isEmpty(msg.getFromEmail())) {
            msg.setFromEmailLowerCase(msg.getFromEmail().toLowerCase());
        }
        if (!TextUtils.isEmpty(msg.getToEmail())) {
            msg.setToEmailLowerCase(msg.getToEmail().toLowerCase());
        }
        if (!TextUtils.isEmpty(msg.getCC())) {
            msg.setCCLowerCase(msg.getCC().toLowerCase());
        }
        if (!TextUtils.isEmpty(msg.getBCC())) {
            msg.setBCCLowerCase(msg.getBCC().toLowerCase());
        }
        if (!TextUtils.isEmpty(msg.getSubject())) {
            msg.setSubjectLowerCase(msg.getSubject().toLowerCase());
        }
        if (!TextUtils.isEmpty(msg.getBodyText())) {
            msg.setBodyTextLowerCase(msg.getBodyText().toLowerCase());
        }
    }

    /**
     * Only domain type 0 gets a colour derived from the email hash. For other domain types the
     * existing avatar colour is left unchanged.
     */
    private static boolean applyAvatarColor(Message message, String senderEmail) {
        if (AppUtils.getDomainType(senderEmail) == 0) {
            message.setAvatarColor(MessageEnricher.getAvatarColor(senderEmail));
            return true;
        } else {
            return false;
        }
    }

    /**
     * The display text is the localised "me" string, and the avatar letter is its upper-cased
     * first character.
     */
    private static void applyMeDisplay(Message message) {
        String meDisplayText = Mail2WorldApplication.getAppContext().getString(R.string.me_pattern);
        message.setFromDisplayText(meDisplayText);
        String meAvatarText = String.valueOf(Character.toUpperCase(meDisplayText.charAt(0)));
        message.setAvatarLetters(meAvatarText);

    }

    /**
     * Run before each batch so that contacts added or removed since the previous batch are looked
     * up again.
     */
    public void clearCaches(){
        skippedEmails.clear();
        avatarCache.clear();
    }

    public void saveMessages(List<Message> msgs) {
        MessageDBWrapper messageDBWrapper = null;
        String fromDisplayText;
        clearCaches();
        for (Message message : msgs) {
            // The display text is captured before prepareMessage overwrites it, so the loop can
            // tell whether the text changed.
            fromDisplayText = message.getFromDisplayTextForSave();
            prepareMessage(message);
            // The database wrapper is created lazily, so an empty list never creates one.
            if (messageDBWrapper == null)
                messageDBWrapper = new MessageDBWrapper();
            // -1 marks a message that has no snooze date, and such a message takes its received
            // date instead.
            if (message.getDateSnoozed() == -1)
                message.setDateSnoozed(message.getDateReceived());
            boolean wasEmpty = TextUtils.isEmpty(fromDisplayText);
            boolean isEmpty = TextUtils.isEmpty(message.getFromDisplayTextForSave());
            // The write happens when the text moves between empty and non-empty, or when the text
            // changes. For example, going from "" to "Ana" writes, while "Ana" to "Ana" does not.
            if ((isEmpty && !wasEmpty) || (!isEmpty && wasEmpty) || !isEmpty && !
                    message.getFromDisplayTextForSave().equals(fromDisplayText)) {
                messageDBWrapper.updateOnlyVisibleFields(message);
            }
        }
    }

    /**
     * Messages without a folder name are left untouched. The steps run in a fixed order:
     * isFullLoaded is set false first and true only at the end, so a message abandoned part-way
     * stays marked as not fully loaded.
     */
    public void prepareMessage(Message message) {
        String folderName = message.getFolderName();
        if (TextUtils.isEmpty(folderName))
            return;
        // Thread.interrupted clears the flag, so only this message is skipped and the next message
        // in saveMessages is prepared as usual.
        if (Thread.interrupted())
            return;
        message.setIsFullLoaded(false);
        message.setAvatarLetters(null);
        message.setFolderType(folderName);
        AccountRepository accountRepository = new AccountRepository();
        Member member = accountRepository.getCachedAccountByMemberId(message.getMemberId());
        String senderEmail = getSenderEmail(message);
        message.setDisplayEmail(senderEmail);
        applyAvatarColor(message, senderEmail);
        // The sender is compared case-insensitively with the account email of the member that owns
        // the message. On a match, the "me" label is shown and the display email is blanked.
        if (member != null && member.getAccountEmail().equalsIgnoreCase(senderEmail)) {
            applyMeDisplay(message);
            message.setDisplayEmail("");
        } else {
            if (folderName.equals("Sent Items") || folderName.equals("Drafts")) {
                // A null name makes Sent Items and Drafts show the recipient email, because
                // getSenderEmail returned a recipient for these folders.
                applyFallbackDisplay(message, senderEmail, null);
            } else {
                applyFallbackDisplay(message, senderEmail, message.getFromName());
            }
        }
        if (member == null || !member.getAccountEmail().equalsIgnoreCase(senderEmail)) {
            loadContactDisplay(message, senderEmail, message.getFromName());
        }
        String subject = message.getSubject();
        // Both an empty subject and the "(no subject)" placeholder are cleared, in the display
        // text and in the stored subject.
        if (subject.isEmpty() || subject.equals("(no subject)")) {
            message.setSubjectDisplayText("");
            message.setSubject("");
        } else {
            message.setSubjectDisplayText(subject);
        }
        // A null part body becomes "" so that readers of the field see an empty string rather than
        // null.
        if (message.getPartBodyText() == null || message.getPartBodyText().isEmpty())
            message.setPartBodyText("");
        message.setIsFullLoaded(true);
    }

    /**
     * Runs prepareMessage without clearing the caches, so contact results from the last batch are
     * reused.
     */
    public void refreshMessage(Message message){
        prepareMessage(message);
    }

}
