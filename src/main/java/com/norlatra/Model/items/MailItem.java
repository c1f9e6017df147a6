/*
 * Holds one mail contact: names, address, avatar URL, initials and color, plus enabled and flagged
 * flags. Equality and hashing use only email, display name and avatar URL, ignoring case and
 * treating null as empty. Two items for the same address and name therefore match even when their
 * first names or flags differ.
 */
package com.norlatra.Model.items;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Name and email strings start empty, while avatarUrl and initials start null and avatarColor starts
 * at -1.
 */
public class MailItem implements Serializable {

    private String displayName = "",
            firstName = "",
            lastName = "",
            email = "";

    private String avatarUrl = null;

    private String initials = null;

    private int avatarColor = -1;

    private boolean enabled = false;
    private boolean flagged = false;

    public MailItem(boolean enabled) {
        this.enabled = enabled;
    }

    public String getInitials() {
        return initials;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFlagged() {
        return flagged;
    }

    @Override
    public boolean equals(Object o) {
        final MailItem mailItem = (MailItem) o;
        
        // Nulls become empty strings before comparing, so a null avatar URL equals an empty one.
        final String email = getEmail() == null ? "" : getEmail(),
                name = getDisplayName() == null ? "" : getDisplayName(),
                avatar = getAvatarUrl() == null ? "" : getAvatarUrl();

        final String otherEmail = mailItem.getEmail() == null ? "" : mailItem.getEmail(),
                otherName = mailItem.getDisplayName() == null ? "" : mailItem.getDisplayName(),
                otherAvatar = mailItem.getAvatarUrl() == null ? "" : mailItem.getAvatarUrl();

        return email.equalsIgnoreCase(otherEmail) &&
                name.equalsIgnoreCase(otherName) &&
                avatar.equalsIgnoreCase(otherAvatar);
    }

    public void setInitials(String initials) {
        // The value is stored upper-case, so "jd" becomes "JD". A null argument throws
        // NullPointerException.
        this.initials = initials.toUpperCase();
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAvatarColor(int avatarColor) {
        this.avatarColor = avatarColor;
    }

    public void setDisplayName(String displayName) {
        // Trimmed, so a name with surrounding spaces is stored without them. A null argument
        // throws NullPointerException. The display-name constructor stores its argument untrimmed.
        this.displayName = displayName.trim();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastModified(long lastModified) {
    }

    public MailItem(String displayName, String email, boolean enabled) {
        this.displayName = displayName;
        this.email = email;
        this.enabled = enabled;
    }

    public MailItem(String firstName, String lastName, String email, boolean enabled) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;

        // Joined with a space and then trimmed, so first name Ann with an empty last name gives
        // Ann.
        displayName = (firstName + " " + lastName).trim();

        this.enabled = enabled;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, folded the way equalsIgnoreCase compares them,
        // so equal items get equal hashes.
        return new HashCodeBuilder(17, 31).
                append(foldCase(getEmail())).
                append(foldCase(getDisplayName())).
                append(foldCase(getAvatarUrl())).
                toHashCode();
    }

    /**
     * Maps each char to upper case and then to lower case, as String.equalsIgnoreCase does when it
     * matches chars. Strings that method calls equal therefore fold to the same string, for
     * example Mail and MAIL both give mail. Null folds to empty, as in equals.
     */
    private static String foldCase(String s) {
        if (s == null) return "";
        final StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            sb.append(Character.toLowerCase(Character.toUpperCase(s.charAt(i))));
        }
        return sb.toString();
    }
}
