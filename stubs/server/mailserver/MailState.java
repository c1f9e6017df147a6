// Local stand-in for the mail service's REST API (a small test/dev server), not the real server.
package mailserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the server knows, in memory: accounts and their session tokens, folders, messages,
 * attachments and drive files, contacts, groups, calendars and events, aliases, signatures, quick
 * responses, recent searches, blocked senders, registered devices, the per-account sync event
 * log, and the help center. Every reply is computed from here.
 *
 * Tests seed it with the add... methods and inspect it with the plain getters. All public methods
 * lock this object, and the server handles each request while holding the same lock, so a test
 * may read and write while the app is talking to the server.
 *
 * Times are unix seconds, as the app asks for ("dateFormat=unix"). Message and folder ids are
 * lowercase UUIDs: the app only reports deletes of GUID-shaped ids.
 */
public final class MailState {

    public static final String INBOX = "Inbox";
    public static final String SENT = "Sent Items";
    public static final String DRAFTS = "Drafts";
    public static final String DELETED = "Deleted Items";
    public static final String JUNK = "Junk Mail";
    public static final String OUTBOX = "Outbox";
    /** The system folders every new account gets, in display order; their type code is index + 1. */
    static final List<String> SYSTEM_FOLDERS = List.of(INBOX, SENT, DRAFTS, DELETED, JUNK, OUTBOX);

    /** Message sync event kinds, as the app's SyncEventHandler reads them. */
    public static final int EV_NEW = 1, EV_DELETED = 2, EV_ANSWERED = 3, EV_FORWARDED = 4, EV_READ = 5, EV_COLOR = 6, EV_MOVED = 7;
    /** Folder sync event kinds. */
    public static final int FEV_CREATED = 1, FEV_DELETED = 2, FEV_RENAMED = 3, FEV_COUNTS = 4;

    private long sequence = 1000;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new LinkedHashMap<>();
    private final Map<String, Blob> blobs = new LinkedHashMap<>();
    private final List<Msg> sent = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();
    /** When set, an IMAP login for an unknown address creates that account with the given password. */
    public boolean imapAutoProvision = false;

    // help center and support requests (the Zendesk client)
    private final List<HelpCategory> helpCategories = new ArrayList<>();
    private final List<HelpSection> helpSections = new ArrayList<>();
    private final List<HelpArticle> helpArticles = new ArrayList<>();
    private final List<SupportRequest> supportRequests = new ArrayList<>();
    private final List<SupportUser> supportUsers = new ArrayList<>();
    /** Help desk uploads by their token. */
    final Map<String, Blob> supportUploads = new LinkedHashMap<>();
    /** The authentication the help desk settings name: "anonymous" or "jwt". */
    public String supportAuthentication = "anonymous";

    // ================================================================ model

    public static final class Account {
        public final long memberId;
        public final String email;
        public String password;
        public String firstName = "";
        public String lastName = "";
        public String language = "es";
        /** An account reached through the IMAP-REST service (Gmail, Outlook, other IMAP). */
        public boolean imap;
        public boolean sendAllowed = true;
        public boolean receiveAllowed = true;
        /** Reported to the app in each sync; false makes the app register its push id again. */
        public boolean pushValid = true;
        /** Sync code for the next sync reply; -2 asks the app for a full resync (reset after one reply). */
        public int syncCode = 0;
        public long mailboxQuotaKb = 1024 * 1024;
        public long driveQuotaKb = 1024 * 1024;
        public final long created = now();
        public final Map<String, Folder> folders = new LinkedHashMap<>();
        public final Map<String, Msg> messages = new LinkedHashMap<>();
        public final List<Event> events = new ArrayList<>();
        public final List<Alias> aliases = new ArrayList<>();
        public final List<Signature> signatures = new ArrayList<>();
        public final List<QuickResponse> quickResponses = new ArrayList<>();
        /** Recent searches, newest first. */
        public final List<String> recents = new ArrayList<>();
        public final Set<String> blockedSenders = new LinkedHashSet<>();
        /** The address book that contacts/load and contacts/sync page through. */
        public final List<Contact> contacts = new ArrayList<>();
        /** The list GET contacts returns (entries in the app's Contact JSON: "title" is "Last, First"). */
        public final List<JsonObject> directoryContacts = new ArrayList<>();
        public final List<Group> groups = new ArrayList<>();
        public final List<Calendar> calendars = new ArrayList<>();
        public final List<CalEvent> calendarEvents = new ArrayList<>();
        public final List<Blob> driveFiles = new ArrayList<>();
        public final List<Device> devices = new ArrayList<>();
        final Set<String> sentClientIds = new LinkedHashSet<>();

        Account(long memberId, String email, String password) {
            this.memberId = memberId;
            this.email = email;
            this.password = password;
        }

        public String username() {
            return email.substring(0, email.indexOf('@'));
        }

        public String domain() {
            return email.substring(email.indexOf('@') + 1);
        }
    }

    public static final class Folder {
        public final String id;
        public String name;
        public String parentId;
        /** 1..6 for the system folders in SYSTEM_FOLDERS order, 0 for the user's own. */
        public int type;
        public final long created = now();

        Folder(String id, String name, String parentId, int type) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.type = type;
        }
    }

    public static final class Msg {
        public final String id;
        public final String owner;
        public String folderId;
        public String fromName = "";
        public String fromEmail = "";
        public String to = "";
        public String cc = "";
        public String bcc = "";
        public String subject = "";
        public String bodyText = "";
        public String bodyHtml = "";
        public String clientMessageId = "";
        /** R, RQ, F, FQ, DS ... as the composer sends it. */
        public String sendAction = "";
        public boolean read;
        public boolean replied;
        public boolean forwarded;
        public boolean followup;
        public boolean requestReceipt;
        public boolean requestDeliveryReceipt;
        /** Colour flag code: "0" none, "1" blue, "2" green, "3" yellow, "4" red. */
        public String flag = "0";
        public long priority = 3;
        public long aliasId = -1;
        public long received = now();
        public long updated = received;
        public final List<Blob> attachments = new ArrayList<>();
        /** Draft, DraftHTML, OriginalText and OriginalHTML as the app last sent them. */
        public final Map<String, String> extra = new LinkedHashMap<>();

        Msg(String id, String owner) {
            this.id = id;
            this.owner = owner;
        }

        public boolean flagged() {
            return !flag.isEmpty() && !flag.equals("0");
        }

        /** Size in bytes: bodies plus attachments. */
        public long size() {
            long size = bodyText.length() + bodyHtml.length() + subject.length();
            for (Blob b : attachments) {
                size += b.data.length;
            }
            return size;
        }

        public String snippet() {
            String text = bodyText.isEmpty() ? bodyHtml.replaceAll("<[^>]*>", " ") : bodyText;
            text = text.replaceAll("\\s+", " ").trim();
            return text.length() > 100 ? text.substring(0, 100) : text;
        }

        Msg copyAs(String newId, String newOwner, String newFolderId) {
            Msg m = new Msg(newId, newOwner);
            m.folderId = newFolderId;
            m.fromName = fromName;
            m.fromEmail = fromEmail;
            m.to = to;
            m.cc = cc;
            m.bcc = bcc;
            m.subject = subject;
            m.bodyText = bodyText;
            m.bodyHtml = bodyHtml;
            m.clientMessageId = clientMessageId;
            m.priority = priority;
            m.received = received;
            m.updated = updated;
            return m;
        }
    }

    /** A stored file: a message attachment, an uploaded attachment not yet sent, or a drive file. */
    public static final class Blob {
        public final String id;
        public final String name;
        public final String contentType;
        public final byte[] data;
        public final long created = now();
        /** Drive only: the folder and the client's content id (cl_id). */
        public String folder = "";
        public String clientId = "";

        Blob(String id, String name, String contentType, byte[] data) {
            this.id = id;
            this.name = name;
            this.contentType = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
            this.data = data == null ? new byte[0] : data;
        }

        public long sizeKb() {
            return (data.length + 1023) / 1024;
        }

        public boolean isImage() {
            return contentType.startsWith("image/");
        }
    }

    /** One entry of an account's sync log: a message event or a folder event. */
    public static final class Event {
        public final long seq;
        public final boolean folder;
        public final String itemId;
        public final int kind;
        public final String value;
        public final long updated = now();
        /** Folder created from the app: the app's own temporary id. */
        public String clientId;
        /** Folder deleted: name and parent as they were. */
        String oldName = "";
        String oldParent = "";

        Event(long seq, boolean folder, String itemId, int kind, String value) {
            this.seq = seq;
            this.folder = folder;
            this.itemId = itemId;
            this.kind = kind;
            this.value = value;
        }
    }

    public static final class Alias {
        public final long id;
        public String name, address, replyToName = "", replyToAddress = "";
        public final long created = now();

        Alias(long id, String name, String address) {
            this.id = id;
            this.name = name;
            this.address = address;
        }
    }

    public static final class Signature {
        public final String id;
        public String name, text;
        public boolean rich;

        Signature(String id, String name, String text, boolean rich) {
            this.id = id;
            this.name = name;
            this.text = text;
            this.rich = rich;
        }
    }

    public static final class QuickResponse {
        public final String id;
        public String text;

        QuickResponse(String id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    /** Something paged by revision (contacts, calendars, calendar events). */
    public abstract static class Revisioned {
        public final long id;
        public long rev;
        public long createdRev;
        public boolean deleted;
        /** The app's own id for an item it created (id_cl), echoed back so it can match it. */
        public long clientId;

        Revisioned(long id, long rev) {
            this.id = id;
            this.rev = rev;
            this.createdRev = rev;
        }

        /** The change kind the app reads: 1 added, 2 updated, 3 deleted. */
        public int changeKind() {
            return deleted ? 3 : rev == createdRev ? 1 : 2;
        }
    }

    public static final class Contact extends Revisioned {
        /** The contact fields in the app's ContactCnt JSON names (fn, ln, hm_e, mb_ph ...). */
        public JsonObject cnt;

        Contact(long id, long rev, JsonObject cnt) {
            super(id, rev);
            this.cnt = cnt;
        }
    }

    public static final class Group {
        public final int id;
        public int type;
        public String name;

        Group(int id, int type, String name) {
            this.id = id;
            this.type = type;
            this.name = name;
        }
    }

    public static final class Calendar extends Revisioned {
        public String title;
        /** Negative values pick the app's palette entry -color. */
        public int color;
        public boolean editable = true;

        Calendar(long id, long rev, String title, int color) {
            super(id, rev);
            this.title = title;
            this.color = color;
        }
    }

    public static final class CalEvent extends Revisioned {
        /** The event in the app's ResCnt JSON names (ttl, loc, note, sh_bts, sh_ets, rcal_id, all_day ...). */
        public JsonObject cnt;

        CalEvent(long id, long rev, JsonObject cnt) {
            super(id, rev);
            this.cnt = cnt;
        }
    }

    public static final class Device {
        public final String id;
        public String registrationId = "", hardwareId = "", deviceType = "", appId = "", appVersion = "";

        Device(String id) {
            this.id = id;
        }
    }

    public static final class HelpCategory {
        public final long id;
        public String name, description;

        HelpCategory(long id, String name, String description) {
            this.id = id;
            this.name = name;
            this.description = description;
        }
    }

    public static final class HelpSection {
        public final long id, categoryId;
        public String name, description;

        HelpSection(long id, long categoryId, String name, String description) {
            this.id = id;
            this.categoryId = categoryId;
            this.name = name;
            this.description = description;
        }
    }

    public static final class HelpArticle {
        public final long id, sectionId;
        public String title, body;
        public final List<String> labels = new ArrayList<>();
        public final long created = now();

        HelpArticle(long id, long sectionId, String title, String body) {
            this.id = id;
            this.sectionId = sectionId;
            this.title = title;
            this.body = body;
        }
    }

    /** A user of the help desk (the app's Zendesk identity), with its access token. */
    public static final class SupportUser {
        public final long id;
        public final String accessToken;
        public String sdkGuid = "", name = "", email = "", jwt = "";
        public final List<String> tags = new ArrayList<>();
        public final Map<String, String> fields = new LinkedHashMap<>();

        SupportUser(long id, String accessToken) {
            this.id = id;
            this.accessToken = accessToken;
        }
    }

    public static final class SupportRequest {
        public final long id;
        public final long userId;
        public String subject, description, status = "new";
        public final List<String> tags = new ArrayList<>();
        public final Map<String, String> metadata = new LinkedHashMap<>();
        public final List<SupportComment> comments = new ArrayList<>();
        public final long created = now();
        public long updated = created;

        SupportRequest(long id, long userId, String subject, String description) {
            this.id = id;
            this.userId = userId;
            this.subject = subject;
            this.description = description;
        }
    }

    public static final class SupportComment {
        public final long id, authorId;
        public final String body;
        /** Tokens of the uploads attached to the comment. */
        public final List<String> uploads = new ArrayList<>();
        public final long created = now();

        SupportComment(long id, long authorId, String body) {
            this.id = id;
            this.authorId = authorId;
            this.body = body;
        }
    }

    // ================================================================ accounts and sessions

    /** Creates an account with the six system folders. */
    public synchronized Account addAccount(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (!key.contains("@")) {
            throw new IllegalArgumentException("not an e-mail address: " + email);
        }
        if (accounts.containsKey(key)) {
            throw new IllegalArgumentException("account exists: " + email);
        }
        Account a = new Account(nextId(), key, password);
        for (int i = 0; i < SYSTEM_FOLDERS.size(); i++) {
            Folder f = new Folder(uuid(), SYSTEM_FOLDERS.get(i), "", i + 1);
            a.folders.put(f.id, f);
        }
        accounts.put(key, a);
        return a;
    }

    public synchronized Account addImapAccount(String email, String password) {
        Account a = addAccount(email, password);
        a.imap = true;
        return a;
    }

    public synchronized Account account(String email) {
        return email == null ? null : accounts.get(email.trim().toLowerCase(Locale.ROOT));
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    synchronized Account accountById(long memberId) {
        for (Account a : accounts.values()) {
            if (a.memberId == memberId) {
                return a;
            }
        }
        return null;
    }

    synchronized Account accountByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Opens a session: a new token for the account. */
    public synchronized String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return token;
    }

    /** The account's newest session token, or null when it has none. */
    public synchronized String tokenOf(String email) {
        String found = null;
        for (Map.Entry<String, Account> e : tokens.entrySet()) {
            if (e.getValue().email.equalsIgnoreCase(email)) {
                found = e.getKey();
            }
        }
        return found;
    }

    /** Ends a session. */
    public synchronized boolean invalidateToken(String token) {
        return tokens.remove(token) != null;
    }

    /** Ends every session of the account (the app then sees 401 / invalid-session replies). */
    public synchronized void invalidateSessions(String email) {
        tokens.values().removeIf(a -> a.email.equalsIgnoreCase(email));
    }

    // ================================================================ folders

    /** A folder by id or by name (both case-insensitive), or null. */
    public synchronized Folder folder(Account a, String idOrName) {
        if (a == null || idOrName == null || idOrName.isEmpty()) {
            return null;
        }
        Folder byId = a.folders.get(idOrName.toLowerCase(Locale.ROOT));
        if (byId != null) {
            return byId;
        }
        for (Folder f : a.folders.values()) {
            if (f.name.equalsIgnoreCase(idOrName)) {
                return f;
            }
        }
        return null;
    }

    public synchronized Folder folder(String email, String idOrName) {
        return folder(account(email), idOrName);
    }

    public synchronized Folder addFolder(String email, String name, String parentId) {
        return createFolder(require(email), name, parentId, null);
    }

    synchronized Folder createFolder(Account a, String name, String parentId, String clientId) {
        Folder f = new Folder(uuid(), name, parentId == null ? "" : parentId, 0);
        a.folders.put(f.id, f);
        log(a, true, f.id, FEV_CREATED, "").clientId = clientId;
        return f;
    }

    public synchronized void renameFolder(String email, String folder, String newName) {
        Account a = require(email);
        Folder f = requireFolder(a, folder);
        f.name = newName;
        log(a, true, f.id, FEV_RENAMED, newName);
    }

    /** Deletes a folder and the messages in it. */
    public synchronized void deleteFolder(String email, String folder) {
        Account a = require(email);
        deleteFolder(a, requireFolder(a, folder));
    }

    synchronized void deleteFolder(Account a, Folder f) {
        for (Msg m : messagesIn(a, f.id)) {
            remove(a, m);
        }
        a.folders.remove(f.id);
        Event e = log(a, true, f.id, FEV_DELETED, "");
        e.oldName = f.name;
        e.oldParent = f.parentId;
    }

    public synchronized int messageCount(Account a, String folderId) {
        return messagesIn(a, folderId).size();
    }

    public synchronized int unreadCount(Account a, String folderId) {
        int n = 0;
        for (Msg m : messagesIn(a, folderId)) {
            if (!m.read) {
                n++;
            }
        }
        return n;
    }

    // ================================================================ messages

    /**
     * Puts a message into a folder of the account, as if it had arrived. from may be "Name
     * &lt;address&gt;" or a bare address. Returns the stored message; tests may set more fields on
     * it (call touch(message) afterwards to report the change to the app's next sync).
     */
    public synchronized Msg addMessage(String email, String folder, String from, String to, String subject, String body) {
        Account a = require(email);
        Msg m = new Msg(uuid(), a.email);
        m.folderId = requireFolder(a, folder).id;
        m.fromName = nameOf(from);
        m.fromEmail = addressOf(from);
        m.to = to == null ? "" : to;
        m.subject = subject == null ? "" : subject;
        m.bodyText = body == null ? "" : body;
        m.bodyHtml = m.bodyText.isEmpty() ? "" : "<div>" + escapeHtml(m.bodyText).replace("\n", "<br>") + "</div>";
        return store(a, m);
    }

    /** Adds an attachment to a stored message. */
    public synchronized Blob addAttachment(Msg m, String fileName, String contentType, byte[] data) {
        Blob b = newBlob(fileName, contentType, data);
        m.attachments.add(b);
        return b;
    }

    /** Reports a change made directly to a stored message (by a test) to the app's next sync. */
    public synchronized void touch(Msg m) {
        Account a = require(m.owner);
        m.updated = now();
        log(a, false, m.id, EV_READ, m.read ? "0" : "1");
        log(a, false, m.id, EV_COLOR, m.flag);
        touchFolder(a, m.folderId);
    }

    /** The messages of a folder (id or name), newest first. */
    public synchronized List<Msg> messages(String email, String folder) {
        Account a = require(email);
        Folder f = folder(a, folder);
        return f == null ? new ArrayList<>() : messagesIn(a, f.id);
    }

    public synchronized Msg message(String email, String messageId) {
        Account a = account(email);
        return a == null || messageId == null ? null : a.messages.get(messageId.toLowerCase(Locale.ROOT));
    }

    /** The drafts of the account, newest first. */
    public synchronized List<Msg> drafts(String email) {
        return messages(email, DRAFTS);
    }

    /** Every message sent through mail/send, in order (the copy kept for the sender). */
    public synchronized List<Msg> sentMessages() {
        return new ArrayList<>(sent);
    }

    synchronized List<Msg> messagesIn(Account a, String folderId) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : a.messages.values()) {
            if (m.folderId.equals(folderId)) {
                list.add(m);
            }
        }
        list.sort(NEWEST_FIRST);
        return list;
    }

    synchronized List<Msg> allMessages(Account a) {
        List<Msg> list = new ArrayList<>(a.messages.values());
        list.sort(NEWEST_FIRST);
        return list;
    }

    static final Comparator<Msg> NEWEST_FIRST = (x, y) -> Long.compare(y.received, x.received);

    synchronized Msg store(Account a, Msg m) {
        a.messages.put(m.id, m);
        log(a, false, m.id, EV_NEW, "");
        touchFolder(a, m.folderId);
        return m;
    }

    // The changes below are what the app's sync events do; tests may call them too. Each is
    // logged, so the app's next accounts/sync reports it.

    public synchronized void setRead(Account a, Msg m, boolean read) {
        m.read = read;
        m.updated = now();
        log(a, false, m.id, EV_READ, read ? "0" : "1");
        touchFolder(a, m.folderId);
    }

    public synchronized void setFlag(Account a, Msg m, String code) {
        m.flag = code == null || code.isEmpty() ? "0" : code;
        m.updated = now();
        log(a, false, m.id, EV_COLOR, m.flag);
    }

    public synchronized void setAnswered(Account a, Msg m, boolean forwarded) {
        if (forwarded) {
            m.forwarded = true;
        } else {
            m.replied = true;
        }
        m.updated = now();
        log(a, false, m.id, forwarded ? EV_FORWARDED : EV_ANSWERED, "1");
    }

    public synchronized void move(Account a, Msg m, Folder to) {
        if (to == null || to.id.equals(m.folderId)) {
            return;
        }
        String from = m.folderId;
        m.folderId = to.id;
        m.updated = now();
        log(a, false, m.id, EV_MOVED, to.id);
        touchFolder(a, from);
        touchFolder(a, to.id);
    }

    /** Deleting moves to Deleted Items; deleting there removes the message for good. */
    public synchronized void delete(Account a, Msg m) {
        Folder trash = folder(a, DELETED);
        if (trash == null || trash.id.equals(m.folderId)) {
            remove(a, m);
        } else {
            move(a, m, trash);
        }
    }

    public synchronized void remove(Account a, Msg m) {
        a.messages.remove(m.id);
        log(a, false, m.id, EV_DELETED, "1");
        touchFolder(a, m.folderId);
    }

    // ================================================================ files

    synchronized Blob newBlob(String name, String contentType, byte[] data) {
        Blob b = new Blob(uuid(), name == null || name.isEmpty() ? "file" : name, contentType, data);
        blobs.put(b.id, b);
        return b;
    }

    synchronized Blob blob(String id) {
        return id == null ? null : blobs.get(id.toLowerCase(Locale.ROOT));
    }

    /** A new stored copy of a file (so each message has its own attachment ids). */
    synchronized Blob copyBlob(Blob b) {
        return newBlob(b.name, b.contentType, b.data);
    }

    public synchronized Blob addDriveFile(String email, String name, String contentType, byte[] data) {
        Account a = require(email);
        Blob b = newBlob(name, contentType, data);
        b.folder = "Mobile Uploads";
        b.clientId = UUID.nameUUIDFromBytes(b.data).toString();
        a.driveFiles.add(b);
        return b;
    }

    public synchronized List<Blob> driveFiles(String email) {
        return new ArrayList<>(require(email).driveFiles);
    }

    // ================================================================ settings, contacts, calendars

    public synchronized Alias addAlias(String email, String name, String address) {
        Alias alias = new Alias(nextId(), name, address);
        require(email).aliases.add(alias);
        return alias;
    }

    public synchronized Signature addSignature(String email, String name, String text) {
        Signature s = new Signature(uuid(), name, text, text != null && text.contains("<"));
        require(email).signatures.add(s);
        return s;
    }

    public synchronized List<Signature> signatures(String email) {
        return new ArrayList<>(require(email).signatures);
    }

    public synchronized QuickResponse addQuickResponse(String email, String text) {
        QuickResponse q = new QuickResponse(String.valueOf(nextId()), text);
        require(email).quickResponses.add(q);
        return q;
    }

    public synchronized List<String> recentSearches(String email) {
        return new ArrayList<>(require(email).recents);
    }

    synchronized void addRecent(Account a, String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        a.recents.removeIf(r -> r.equalsIgnoreCase(text.trim()));
        a.recents.add(0, text.trim());
    }

    public synchronized List<String> blockedSenders(String email) {
        return new ArrayList<>(require(email).blockedSenders);
    }

    /** Adds an address-book contact (paged by contacts/load and contacts/sync). */
    public synchronized Contact addContact(String email, String firstName, String lastName, String contactEmail, String phone) {
        JsonObject cnt = Http.obj("fn", firstName, "ln", lastName, "hm_e", contactEmail, "mb_ph", phone);
        Contact c = new Contact(nextId(), nextId(), cnt);
        require(email).contacts.add(c);
        return c;
    }

    public synchronized List<Contact> contacts(String email) {
        return new ArrayList<>(require(email).contacts);
    }

    synchronized void update(Revisioned item) {
        item.rev = nextId();
    }

    /** Adds an entry of the list GET contacts returns. */
    public synchronized JsonObject addDirectoryContact(String email, String firstName, String lastName, String contactEmail) {
        JsonObject c = Http.obj("title", lastName + ", " + firstName, "mw:homeemail", contactEmail);
        require(email).directoryContacts.add(c);
        return c;
    }

    public synchronized Group addGroup(String email, String name) {
        Account a = require(email);
        Group g = new Group((int) nextId(), 1, name);
        a.groups.add(g);
        return g;
    }

    public synchronized Calendar addCalendar(String email, String title) {
        Calendar c = new Calendar(nextId(), nextId(), title, -1);
        require(email).calendars.add(c);
        return c;
    }

    /** Adds an appointment; start and end are unix seconds. */
    public synchronized CalEvent addCalendarEvent(String email, Calendar calendar, String title, long start, long end) {
        JsonObject cnt = Http.obj("ttl", title, "loc", "", "note", "", "rcal_id", calendar.id, "sh_bts", start, "sh_ets", end,
                "rmd_min", 15, "all_day", false, "id_tz", 0, "type", 1);
        CalEvent e = new CalEvent(nextId(), nextId(), cnt);
        require(email).calendarEvents.add(e);
        return e;
    }

    public synchronized List<CalEvent> calendarEvents(String email) {
        return new ArrayList<>(require(email).calendarEvents);
    }

    public synchronized List<Device> devices(String email) {
        return new ArrayList<>(require(email).devices);
    }

    // ================================================================ help center

    public synchronized HelpCategory addHelpCategory(String name, String description) {
        return addHelpCategory(nextId(), name, description);
    }

    /** A category with a given id (the app asks for its sections by a fixed category id). */
    public synchronized HelpCategory addHelpCategory(long id, String name, String description) {
        HelpCategory c = new HelpCategory(id, name, description);
        helpCategories.add(c);
        return c;
    }

    public synchronized HelpSection addHelpSection(HelpCategory category, String name, String description) {
        return addHelpSection(nextId(), category, name, description);
    }

    /** A section with a given id (the app opens its FAQ, featured and troubleshooting sections by fixed ids). */
    public synchronized HelpSection addHelpSection(long id, HelpCategory category, String name, String description) {
        HelpSection s = new HelpSection(id, category.id, name, description);
        helpSections.add(s);
        return s;
    }

    public synchronized HelpArticle addHelpArticle(HelpSection section, String title, String body) {
        HelpArticle a = new HelpArticle(nextId(), section.id, title, body);
        helpArticles.add(a);
        return a;
    }

    public synchronized List<HelpCategory> helpCategories() {
        return new ArrayList<>(helpCategories);
    }

    public synchronized List<HelpSection> helpSections() {
        return new ArrayList<>(helpSections);
    }

    public synchronized List<HelpArticle> helpArticles() {
        return new ArrayList<>(helpArticles);
    }

    /** The help desk user with this access token, or null. */
    synchronized SupportUser supportUser(String accessToken) {
        for (SupportUser u : supportUsers) {
            if (u.accessToken.equals(accessToken)) {
                return u;
            }
        }
        return null;
    }

    /** The user signing in with this anonymous identity or JWT: the one seen before, or a new one. */
    synchronized SupportUser supportUserFor(String sdkGuid, String email, String jwt) {
        for (SupportUser u : supportUsers) {
            boolean same = !jwt.isEmpty() ? jwt.equals(u.jwt)
                    : (!sdkGuid.isEmpty() && sdkGuid.equals(u.sdkGuid)) || (!email.isEmpty() && email.equalsIgnoreCase(u.email));
            if (same) {
                return u;
            }
        }
        SupportUser u = new SupportUser(nextId(), UUID.randomUUID().toString().replace("-", ""));
        u.sdkGuid = sdkGuid;
        u.email = email;
        u.jwt = jwt;
        supportUsers.add(u);
        return u;
    }

    public synchronized List<SupportUser> supportUsers() {
        return new ArrayList<>(supportUsers);
    }

    synchronized SupportRequest addSupportRequest(SupportUser user, String subject, String description) {
        SupportRequest r = new SupportRequest(nextId(), user.id, subject, description);
        supportRequests.add(r);
        return r;
    }

    synchronized SupportRequest supportRequest(String id) {
        for (SupportRequest r : supportRequests) {
            if (String.valueOf(r.id).equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The support requests the app created, in order. */
    public synchronized List<SupportRequest> supportRequests() {
        return new ArrayList<>(supportRequests);
    }

    // ================================================================ request log

    /** "METHOD /path?query" of every request served, oldest first (the last 2000). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    synchronized void logRequest(String line) {
        requestLog.add(line);
        if (requestLog.size() > 2000) {
            requestLog.remove(0);
        }
    }

    synchronized void recordSent(Msg m) {
        sent.add(m);
    }

    // ================================================================ sync log

    synchronized Event log(Account a, boolean folder, String itemId, int kind, String value) {
        Event e = new Event(nextId(), folder, itemId, kind, value);
        a.events.add(e);
        return e;
    }

    /** Logs the folder's current counts, replacing the older count event of that folder. */
    synchronized void touchFolder(Account a, String folderId) {
        for (Iterator<Event> it = a.events.iterator(); it.hasNext(); ) {
            Event e = it.next();
            if (e.folder && e.kind == FEV_COUNTS && e.itemId.equals(folderId)) {
                it.remove();
            }
        }
        if (a.folders.containsKey(folderId)) {
            log(a, true, folderId, FEV_COUNTS, "");
        }
    }

    /** The events of one kind (folder or message) after the given sequence number. */
    synchronized List<Event> eventsAfter(Account a, boolean folder, long after) {
        List<Event> list = new ArrayList<>();
        for (Event e : a.events) {
            if (e.folder == folder && e.seq > after) {
                list.add(e);
            }
        }
        return list;
    }

    /** The newest sequence number of the account's folder or message events (0 when none). */
    synchronized long head(Account a, boolean folder) {
        long head = 0;
        for (Event e : a.events) {
            if (e.folder == folder) {
                head = Math.max(head, e.seq);
            }
        }
        return head;
    }

    // ================================================================ helpers

    synchronized long nextId() {
        return ++sequence;
    }

    static String uuid() {
        return UUID.randomUUID().toString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private Account require(String email) {
        Account a = account(email);
        if (a == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        return a;
    }

    private Folder requireFolder(Account a, String folder) {
        Folder f = folder(a, folder);
        if (f == null) {
            throw new IllegalArgumentException("no folder " + folder + " in " + a.email);
        }
        return f;
    }

    /** "Name &lt;a@b&gt;" gives "a@b"; a bare address is returned lowercased. */
    static String addressOf(String from) {
        if (from == null) {
            return "";
        }
        int lt = from.indexOf('<');
        int gt = from.indexOf('>', lt + 1);
        String address = lt >= 0 && gt > lt ? from.substring(lt + 1, gt) : from;
        return address.trim().toLowerCase(Locale.ROOT);
    }

    /** "Name &lt;a@b&gt;" gives "Name"; a bare address gives its local part. */
    static String nameOf(String from) {
        if (from == null) {
            return "";
        }
        int lt = from.indexOf('<');
        String name = lt > 0 ? from.substring(0, lt).trim().replace("\"", "") : "";
        if (name.isEmpty()) {
            String address = addressOf(from);
            name = address.contains("@") ? address.substring(0, address.indexOf('@')) : address;
        }
        return name;
    }

    /** The addresses of a "To"/"CC" style list (comma or semicolon separated). */
    static List<String> addresses(String list) {
        List<String> out = new ArrayList<>();
        if (list == null) {
            return out;
        }
        for (String piece : list.split("[,;]")) {
            String address = addressOf(piece);
            if (address.contains("@")) {
                out.add(address);
            }
        }
        return Collections.unmodifiableList(out);
    }

    static String escapeHtml(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
