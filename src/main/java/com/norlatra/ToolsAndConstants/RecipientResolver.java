/*
 * Turns recipient address strings into MailItem entries. A matching saved contact, found through
 * ContactSearcher for the member id, is preferred; otherwise a new item is built with initials
 * from AppUtils. The variants differ in four ways: how an unknown address is named, whether the
 * account's own address is dropped or shown by full name, whether invalid addresses are filtered
 * out, and whether group names are matched. The class also builds reply and forward subjects. All
 * methods are static and keep no state between calls.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.ContactSearcher;
import com.norlatra.Model.items.MailItem;
import com.norlatra.Wrappers.DBWrappers.GroupDBWrapper;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RecipientResolver {

    public static ArrayList<String> splitRecipients(String recipients) {

        Logger.logVerbose("convertToArrayOfRecipients", "convertToArrayOfRecipients " + recipients);
        String[] rawTo;
        List<String> to;
        ArrayList<String> recipientsArray;

        if (TextUtils.isEmpty(recipients)) {
            recipientsArray = new ArrayList<String>();
        } else {
            rawTo = recipients.split(",");
            recipientsArray = new ArrayList<String>();
            // Arrays.asList returns a fixed-size list, so its items are copied into a new
            // ArrayList that callers can add to.
            to = Arrays.asList(rawTo);
            recipientsArray.addAll(to);
        }
        return recipientsArray;

    }

    /**
     * Each entry is trimmed and searched among the member's contacts. On a match, the first result
     * is used with its email replaced by the trimmed input. Without a match, a new item uses the
     * address as both email and display name. Input order and duplicates are kept, and a null list
     * gives an empty result.
     */
    public static ArrayList<MailItem> resolveRecipientList(Context context, Member member, List<String> concatRecipients) {
        String trimmed;
        MailItem mailItem;
        String recipient;
        ArrayList<MailItem> recipientList;
        ContactSearcher contactSearcher;
        ArrayList<MailItem> searchedContactList;


        contactSearcher = new ContactSearcher(context);
        recipientList = new ArrayList<MailItem>();
        if (concatRecipients != null) {
            for (Iterator<String> it = concatRecipients.iterator(); it.hasNext(); ) {
                recipient = it.next();
                trimmed = recipient.trim();
                // A new item is made on each pass but is used only when no contact matches.
                mailItem = new MailItem(true);
                searchedContactList = contactSearcher.searchContacts(context, trimmed, member.getMemberId());
                if (searchedContactList != null && !searchedContactList.isEmpty()) {
                    // Setting the email on the first result keeps the address as it was given,
                    // whatever address the contact record holds.
                    searchedContactList.get(0).setEmail(trimmed);
                    recipientList.add(searchedContactList.get(0));
                } else {
                    mailItem.setEmail(trimmed);
                    mailItem.setDisplayName(trimmed);

                    mailItem.setInitials(AppUtils.getInitials("", trimmed));
                    recipientList.add(mailItem);
                }
            }
        }

        return recipientList;
    }

    /**
     * Builds a list from the message's CC entries first, then its To entries, both lower-cased by
     * the message getters. Any entry containing the account address is dropped, and so is any
     * entry that is not a valid email address, even when a contact matched. A contact is used only
     * when pickExactContact returns one; otherwise a new item with an empty name is made. The same
     * address appearing in both CC and To is added twice.
     */
    public static ArrayList<MailItem> resolveCcAndToRecipients(Context context, Member member, Message message) {
        String recipient;
        Iterator<String> it;
        String trimmed;
        ContactSearcher contactSearcher;
        ArrayList<MailItem> mailItemArrayList;
        String accountAddress;
        String cc;
        List<String> separatedCCList;
        MailItem mailItem;

        contactSearcher = new ContactSearcher(context);
        mailItemArrayList = new ArrayList<MailItem>();
        accountAddress = member.getAccountEmail();

        cc = message.getCCLowerCase();

        separatedCCList = splitRecipients(cc);

        if (separatedCCList != null) {
            for (it = separatedCCList.iterator(); it.hasNext(); ) {
                recipient = it.next();
                if (!recipient.toLowerCase().contains(accountAddress.toLowerCase())) {

                    trimmed = recipient.trim();

                    // found is whatever pickExactContact chooses from the search results for this
                    // exact address, or null when it chooses none.
                    MailItem found = ContactSearcher.pickExactContact(contactSearcher.searchContacts(context, trimmed, member.getMemberId()), trimmed);
                    if (found != null) {
                        if (EmailUtils.isValidEmail(trimmed)) {
                            mailItemArrayList.add(found);
                        }
                    } else {
                        //si no existe vamos a crear uno nuevo
                        if (EmailUtils.isValidEmail(trimmed)) {
                            mailItem = new MailItem("", trimmed, true);
                            mailItem.setInitials(AppUtils.getInitials("", trimmed));
                            mailItemArrayList.add(mailItem);
                        }
                    }

                }
            }
        }

        // The To entries follow the same rules as CC, but each is trimmed before the
        // account-address test. splitRecipients never returns null, so no null check is needed
        // here.
        separatedCCList = splitRecipients(message.getToEmailLowerCase());

        for (it = separatedCCList.iterator(); it.hasNext(); ) {
            recipient = it.next().trim();

            if (!recipient.toLowerCase().contains(accountAddress.toLowerCase())) {
                MailItem found = ContactSearcher.pickExactContact(contactSearcher.searchContacts(context, recipient, member.getMemberId()), recipient);
                if (found != null) {
                    if (EmailUtils.isValidEmail(recipient)) {
                        mailItemArrayList.add(found);
                    }
                } else {
                    //si no existe vamos a crear uno nuevo
                    if (EmailUtils.isValidEmail(recipient)) {
                        mailItem = new MailItem("", recipient, true);
                        mailItem.setInitials(AppUtils.getInitials("", recipient));
                        mailItemArrayList.add(mailItem);
                    }
                }
            }
        }

        return mailItemArrayList;
    }

    /**
     * Same as resolveRecipientList, except that an unmatched address gets an empty display name,
     * so only the email is shown.
     */
    public static ArrayList<MailItem> resolveRecipientListNoName(Context context, Member member, List<String> concatRecipients) {
        String trimmed;
        MailItem mailItem;
        String recipient;
        ArrayList<MailItem> recipientList;
        ContactSearcher contactSearcher;
        ArrayList<MailItem> searchedContactList;

        contactSearcher = new ContactSearcher(context);
        recipientList = new ArrayList<MailItem>();
        if (concatRecipients != null) {
            for (Iterator<String> it = concatRecipients.iterator(); it.hasNext(); ) {
                recipient = it.next();
                trimmed = recipient.trim();
                mailItem = new MailItem(true);
                mailItem.setEmail(trimmed);
                searchedContactList = contactSearcher.searchContacts(context, trimmed, member.getMemberId());
                if (searchedContactList != null && !searchedContactList.isEmpty()) {
                    searchedContactList.get(0).setEmail(trimmed);
                    recipientList.add(searchedContactList.get(0));
                } else {
                    mailItem.setEmail(trimmed);
                    mailItem.setDisplayName("");
                    mailItem.setInitials(AppUtils.getInitials("", trimmed));
                    recipientList.add(mailItem);
                }
            }
        }

        return recipientList;
    }

    /**
     * Same as resolveRecipientListNoName, but takes an ArrayList and skips null entries.
     */
    public static ArrayList<MailItem> resolveNonNullRecipients(Context context, ArrayList<String> strings, Member member) {
        String trimmed;
        MailItem mailItem;
        String recipient;
        ArrayList<MailItem> recipientList;
        ContactSearcher contactSearcher;
        ArrayList<MailItem> searchedContactList;


        contactSearcher = new ContactSearcher(context);
        recipientList = new ArrayList<MailItem>();
        if (strings != null) {
            for (Iterator<String> it = strings.iterator(); it.hasNext(); ) {
                recipient = it.next();
                if (recipient != null) {
                    trimmed = recipient.trim();
                    mailItem = new MailItem(true);
                    mailItem.setEmail(trimmed);
                    searchedContactList = contactSearcher.searchContacts(context, trimmed, member.getMemberId());
                    if (searchedContactList != null && !searchedContactList.isEmpty()) {
                        searchedContactList.get(0).setEmail(trimmed);
                        recipientList.add(searchedContactList.get(0));
                    } else {
                        mailItem.setEmail(trimmed);
                        mailItem.setDisplayName("");
                        mailItem.setInitials(AppUtils.getInitials("", trimmed));
                        recipientList.add(mailItem);
                    }
                }
            }
        }

        return recipientList;
    }

    /**
     * Resolves the sender of the message against the active account. With no active account it
     * returns an item with empty fields, and with no from address it returns null. The account
     * address is built as username@domain. When the sender matches it, the account's full name is
     * shown. Otherwise an exact contact match is preferred, and failing that a new item is built
     * from the message's sender name, or with an empty name.
     */
    public static MailItem resolveSender(Context context, Message message) {
        String memEmail;
        String fromEmail;
        ContactSearcher contactSearcher;
        MailItem sender;
        String fromName = null;

        contactSearcher = new ContactSearcher(context);
        Member account = new AccountRepository().getActive();

        if(account == null) {
            return new MailItem("","","",false);
        }

        memEmail = account.getUsername() + "@" + account.getDomainName();
        fromEmail = message.getFromEmail();
        fromName = message.getFromName();

        if (fromEmail == null || fromEmail.isEmpty()) {
            sender = null;
        } else {
            sender = new MailItem(true);
            sender.setEmail(fromEmail);
            if (fromEmail.equalsIgnoreCase(memEmail)) {
                String fullName = account.getFirstName() + " " + account.getLastName();
                sender.setDisplayName(fullName);
                sender.setInitials(AppUtils.getInitials(fullName, ""));
            } else {
                MailItem found = ContactSearcher.pickExactContact(contactSearcher.searchContacts(context, fromEmail, message.getMemberId()), fromEmail);
                if (found != null) {
                    sender = found;
                    if (sender.getDisplayName() != null) {
                        // Only an empty contact name is replaced by the message's sender name; a
                        // contact whose name is null keeps it.
                        if (sender.getDisplayName().isEmpty() && fromName != null && !fromName.isEmpty()) {
                            sender.setDisplayName(fromName);
                        }
                    }
                } else {
                    if (fromName != null && !fromName.isEmpty()) {
                        sender.setDisplayName(fromName);
                        sender.setInitials(AppUtils.getInitials(fromName, fromEmail));
                    } else {
                        sender.setDisplayName("");
                        sender.setInitials(AppUtils.getInitials("", fromEmail));
                    }
                }
            }
        }

        return sender;
    }

    /**
     * Adds "Fwd: " unless the subject already starts with "fwd:" in any letter case. "FWD: Plan"
     * stays as it is, and "Plan" becomes "Fwd: Plan".
     */
    public static String forwardSubject(Message message) {
        String subject = message.getSubject();
        if (!(subject.toLowerCase().startsWith("fwd:"))) {
            subject = "Fwd: " + subject;
        }
        return subject;
    }

    /**
     * Same rule with "Re: ": "re: Plan" is unchanged, and "Plan" becomes "Re: Plan".
     */
    public static String replySubject(Message message) {
        String subject = message.getSubject();
        if (!(subject.toLowerCase().startsWith("re:"))) {
            subject = "Re: " + subject;
        }
        return subject;

    }

    /**
     * Checks three cases in order. First, the member's own address, compared ignoring case, gives
     * an item with the member's full name. Next, when the message has a display email, findContact
     * looks that address up; if nothing is found, a new item is built from the sender name and
     * from address, marked by whether the address is valid. Last, a non-empty from address gives
     * the first search result or a new unnamed item. If the from address is empty and there is no
     * display email, null is returned.
     */
    public static MailItem resolveSenderContact(Context context, Member mem, Message message) {
        MailItem sender;
        String address;

        String memEmail = mem.getUsername() + "@" + mem.getDomainName();
        String fullName = mem.getFirstName() + " " + mem.getLastName();
        String fromEmail = message.getFromEmail();
        String senderName = message.getFromName();
        sender = null;

        ContactSearcher contactSearcher = new ContactSearcher(context);

        if (fromEmail.equalsIgnoreCase(memEmail)) {
            //this is our email address
            sender = new MailItem(fullName, fromEmail, true);
            sender.setInitials(AppUtils.getInitials(fullName, fromEmail));
        } else if (!TextUtils.isEmpty(message.getDisplayEmail())) {
            //this is of another user
            address = message.getDisplayEmail();
            // The lookup uses the display email, while the fallback item below uses the from
            // address.
            sender = (new ContactSearcher(context)).findContact(context, address, message.getMemberId());

            if (sender == null) {
                sender = new MailItem(senderName, fromEmail, EmailUtils.isValidEmail(fromEmail));
                sender.setInitials(AppUtils.getInitials(senderName, fromEmail));
            }
        } else if (!fromEmail.isEmpty()) {
            ArrayList<MailItem> searchedContactList = contactSearcher.searchContacts(context, fromEmail, mem.getMemberId());
            if (searchedContactList.size() > 0) {
                sender = searchedContactList.get(0);
            } else {
                //si no existe vamos a crear uno nuevo
                sender = new MailItem("", fromEmail, true);
                sender.setInitials(AppUtils.getInitials("", fromEmail));
            }
        }
        return sender;
    }

    /**
     * A null account gives an empty list. Null entries and entries that are empty after trimming
     * are skipped. The account's own address, compared ignoring case, is shown with the account's
     * full name. Any other address becomes the first matching contact, added without changing its
     * email, or else a new unnamed item.
     */
    public static ArrayList<MailItem> resolveRecipientsSimple(Context context, ArrayList<String> stringRecipientArray, Member account) {
        ContactSearcher contactSearcher = new ContactSearcher(context);
        ArrayList<MailItem> searchedContactList;
        ArrayList<MailItem> recipientArray = new ArrayList<>();
        if (account == null) {
            return recipientArray;
        }
        String accountAddress = account.getAccountEmail();
        MailItem recipient;
        if (stringRecipientArray != null) {
            for (String recipAddress : stringRecipientArray) {
                if (recipAddress != null) {
                    recipAddress = recipAddress.trim();
                    // The constructor flag is set from isValidEmail of the trimmed address. An
                    // unmatched invalid address is still added, with that flag false.
                    recipient = new MailItem(EmailUtils.isValidEmail(recipAddress));
                    recipient.setEmail(recipAddress);
                    if (recipAddress.equalsIgnoreCase(accountAddress)) {
                        String fullName = account.getFirstName() + " " + account.getLastName();
                        recipient.setDisplayName(fullName);
                        recipient.setInitials(AppUtils.getInitials(fullName, ""));
                        recipientArray.add(recipient);
                    } else {
                        //not the account address at all
                        if (!recipAddress.isEmpty()) {
                            //search for address in known contacts
                            searchedContactList = contactSearcher.searchContacts(context, recipAddress, account.getMemberId());
                            if (searchedContactList != null && !searchedContactList.isEmpty()) {
                                //use given contact
                                recipientArray.add(searchedContactList.get(0));
                            } else {
                                recipient.setDisplayName("");
                                recipient.setInitials(AppUtils.getInitials("", recipAddress));
                                recipientArray.add(recipient);
                            }
                        }
                    }
                }
            }
        }
        return recipientArray;
    }

    /**
     * Works like resolveRecipientsSimple, with two differences. A matched contact gets its email
     * replaced by the input. When no contact matches, the address is compared against the member's
     * group names, and a match becomes an item named after the group, flagged and enabled. Entries
     * are trimmed without a null check, and entries that are empty after trimming are skipped.
     */
    public static ArrayList<MailItem> resolveRecipientsWithGroups(Context context, Member account, List<String> substituteAddressStringArray) {
        ContactSearcher contactSearcher = new ContactSearcher(context);
        ArrayList<MailItem> searchedContactList;
        GroupDBWrapper groupDBWrapper;
        ArrayList<String> groups;

        ArrayList<MailItem> recipientArray = new ArrayList<>();
        if (account == null) {
            return recipientArray;
        }
        String accountAddress = account.getAccountEmail();
        MailItem recipient;
        if (substituteAddressStringArray != null) {
            for (String recipAddress : substituteAddressStringArray) {
                recipAddress = recipAddress.trim();
                recipient = new MailItem(EmailUtils.isValidEmail(recipAddress));
                recipient.setEmail(recipAddress);
                if (recipAddress.equalsIgnoreCase(accountAddress)) {
                    String fullName = account.getFirstName() + " " + account.getLastName();
                    recipient.setDisplayName(fullName);
                    recipient.setInitials(AppUtils.getInitials(fullName, ""));
                    recipientArray.add(recipient);
                } else {
                    //not the account address at all
                    if (!recipAddress.isEmpty()) {
                        //search for address in known contacts
                        searchedContactList = contactSearcher.searchContacts(context, recipAddress, account.getMemberId());
                        if (searchedContactList != null && !searchedContactList.isEmpty()) {
                            //use given contact
                            searchedContactList.get(0).setEmail(recipAddress);
                            recipientArray.add(searchedContactList.get(0));
                        } else {

                            //last resource search in groups
                            groupDBWrapper = new GroupDBWrapper();
                            // Group names are compared to the trimmed address exactly, with case
                            // mattering. The first equal name fills the item and ends the loop.
                            groups = groupDBWrapper.getGroups(account.getMemberId());
                            boolean finded = false;
                            String _groupName;
                            for (Iterator<String> it = groups.iterator(); it.hasNext(); ) {
                                //check if the address is a group label
                                _groupName = it.next();
                                if (_groupName.equals(recipAddress)) {
                                    finded = true;
                                    recipient.setDisplayName(_groupName);
                                    recipient.setEmail(_groupName);
                                    recipient.setInitials(AppUtils.getInitials(_groupName, ""));
                                    recipient.setFlagged(true);
                                    recipient.setEnabled(true);
                                    break;
                                }
                            }
                            // When no group matches, the item keeps the address as its email with
                            // an empty display name, and it is added either way.
                            if (!finded) {
                                recipient.setEmail(recipAddress);
                                recipient.setDisplayName("");
                                recipient.setInitials(AppUtils.getInitials("", recipAddress));
                            }
                            recipientArray.add(recipient);
                        }
                    }
                }
            }
        }
        return recipientArray;
    }

    /**
     * To recipients may name contact groups, so they are resolved with resolveRecipientsWithGroups.
     */
    public static ArrayList<MailItem> resolveToRecipients(Context context, Member member, List<String> recipients) {
        return resolveRecipientsWithGroups(context, member, recipients);
    }

    /**
     * CC recipients as resolveRecipientList: an unknown address is also its display name.
     */
    public static ArrayList<MailItem> resolveCcRecipients(Context context, Member member, List<String> recipients) {
        return resolveRecipientList(context, member, recipients);
    }

    /**
     * BCC recipients as resolveRecipientListNoName: an unknown address shows no display name.
     */
    public static ArrayList<MailItem> resolveBccRecipients(Context context, Member member, List<String> recipients) {
        return resolveRecipientListNoName(context, member, recipients);
    }
}
