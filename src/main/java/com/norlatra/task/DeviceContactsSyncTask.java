/*
 * Adds device contacts for e-mail addresses that the given account does not yet store on the
 * device. It builds the Android account from the name and the app's account type and makes sure
 * the account's contact group exists. It then creates one contact per new address, with that
 * address as the home e-mail, and writes them through a batch operation on the contacts provider.
 * The task yields no result value.
 */
package com.norlatra.task;

import android.accounts.Account;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Contact;
import com.norlatra.Model.contact.BatchOperation;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceContactsWrapper;
import com.telmex.R;

import java.util.ArrayList;

public class DeviceContactsSyncTask extends ObservableTask {
    private String accountName;
    private ArrayList<String> emails;

    public DeviceContactsSyncTask(String accountName, ArrayList<String> emails) {
        this.accountName = accountName;
        this.emails = emails;
    }

    @Override
    public Object doInBackground() {
        Account m2wAccount = new Account(accountName, Mail2WorldApplication.getAppContext().getString(R.string.account_type));
        long groupID;
        try {
            groupID = DeviceContactsWrapper.ensureSampleGroupExists(Mail2WorldApplication.getAppContext(), m2wAccount);
        } catch (Exception e) {
            // If the group cannot be ensured, the task stops quietly and adds no contacts. The
            // caller receives a null result, not an error.
            return null;
        }

        //Only emails not yet stored for this account on the device
        ArrayList<String> newEmails = DeviceContactsWrapper.getAbsolutelyNewEmailsForSpecificAccount(Mail2WorldApplication.getAppContext(), emails, m2wAccount.name, m2wAccount.type);
        ArrayList<Contact> contacts = new ArrayList<>();
        for (String newEmail : newEmails) {
            Contact contact = Contact.create();
            contact.setHomeEmail(newEmail);
            contacts.add(contact);
        }

        BatchOperation batchOperation = new BatchOperation(Mail2WorldApplication
                .getAppContext().getContentResolver(), "com.android.contacts");

        DeviceContactsWrapper.addContacts(Mail2WorldApplication.getAppContext(), m2wAccount.name, contacts,
                groupID, false, batchOperation);

        return null;
    }
}
