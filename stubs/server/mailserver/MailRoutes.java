// Local stand-in for the mail service's REST API (a small test/dev server), not the real server.
package mailserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mailserver.Http.ApiError;
import mailserver.Http.Part;
import mailserver.Http.Reply;
import mailserver.Http.Request;
import mailserver.MailState.Account;
import mailserver.MailState.Blob;
import mailserver.MailState.CalEvent;
import mailserver.MailState.Calendar;
import mailserver.MailState.Contact;
import mailserver.MailState.Event;
import mailserver.MailState.Folder;
import mailserver.MailState.Msg;
import mailserver.MailState.Revisioned;
import mailserver.MailState.Signature;

import static mailserver.Http.a;
import static mailserver.Http.arr;
import static mailserver.Http.b;
import static mailserver.Http.l;
import static mailserver.Http.o;
import static mailserver.Http.obj;
import static mailserver.Http.parseLong;
import static mailserver.Http.s;

/**
 * The endpoints of the app's Mail2WorldApi, each answered from MailState. A path arrives without
 * its prefix (restapiv8/, imaprestapiv8/imap/ or syncrestapiv8/), so any path may come through
 * any of the three bases. JSON names are the app's Gson names (see its netModel classes).
 *
 * Session rules: a "token" query parameter (or body field) must be a live session, otherwise 401;
 * calls the app makes without a token (message details, metadata, attachment list) name the
 * account by its "email". Everything the app lists takes paging from its own parameters.
 */
final class MailRoutes {

    private static final Pattern UUID_PATTERN = Pattern.compile("\\w{8}-\\w{4}-\\w{4}-\\w{4}-\\w{12}");

    private final MailState st;

    MailRoutes(MailState state) {
        this.st = state;
    }

    Reply handle(Request r) {
        switch (r.method + " " + r.path) {
            // account and device
            case "POST account/login": return login(r, false);
            case "POST account/imap/login": return login(r, true);
            case "POST account/logout": st.invalidateToken(r.q("token")); return Reply.done();
            case "GET account/session": return session(r);
            case "GET account/details":
            case "GET account/imap/details": return Reply.ok(obj("Mailbox", member(auth(r))));
            case "GET account/aliases": return aliases(r);
            case "POST device/register": return registerDevice(r);
            case "POST device/unregister": return unregisterDevice(r);
            // all-accounts calls
            case "POST accounts/quota": return perAccount(r, (a, req, opt, out) -> out.add("quotas", quotas(a)));
            case "POST accounts/messages/list":
            case "POST accounts/messages/filter": return perAccount(r, this::folderPage);
            case "POST accounts/messages/search": return perAccount(r, this::search);
            case "POST accounts/folder/empty": return perAccount(r, this::emptyFolder);
            case "POST accounts/sync": return perAccount(r, this::sync);
            case "POST accounts/search/recents": return perAccount(r, this::recents);
            case "POST accounts/groups": return perAccount(r, (a, req, opt, out) -> out.add("data",
                    obj("count", a.groups.size(), "groups", arr(map(a.groups, g -> obj("id", g.id, "type", g.type, "name", g.name))))));
            // folders and messages
            case "GET mail/folders": return folders(r);
            case "GET mail/folder": return folderDetails(r);
            case "GET mail/message":
            case "GET mail/message/metadata": return messageDetails(r);
            case "GET mail/message/attachments": return attachmentList(r);
            case "POST mail/send": return send(r);
            case "POST mail/drafts": return saveDraft(r);
            case "POST mail/attachments": return uploadAttachment(r);
            case "POST mail/messages/status": return messageStatus(r);
            case "POST mail/blockedsenders": return blockSenders(r, true);
            case "POST mail/blockedsenders/remove": return blockSenders(r, false);
            // initial sync
            case "GET sync/messages/initial": return initialMessages(r);
            case "GET sync/messages/startpoint": return syncPoint(auth(r), false);
            case "GET sync/folders/startpoint": return syncPoint(auth(r), true);
            // drive and media files
            case "GET drive/files": return driveFiles(r);
            case "DELETE drive/file": return deleteDriveFile(r);
            case "POST drive/upload": return uploadDriveFile(r);
            case "GET media/files": return mediaFiles(r);
            case "GET files/download":
            case "GET files/thumbnail": return download(r);
            // contacts and calendars
            case "GET contacts": return Reply.ok(obj("feed", obj("entry", arr(auth(r).directoryContacts))));
            case "POST contacts/load": return contacts(r, true);
            case "POST contacts/sync": return contacts(r, false);
            case "POST calendars/load": return calendars(r);
            case "POST calendars/sync": return calendarEvents(r);
            // settings and search
            case "GET settings/quickresponses": return quickResponses(r);
            case "POST search/recents/clear": return clearRecents(r);
            case "GET settings/signatures":
            case "POST settings/signatures":
            case "PUT settings/signatures":
            case "DELETE settings/signatures": return signatures(r);
            default:
                throw new ApiError(404, "-404", "No endpoint " + r.method + " " + r.path);
        }
    }

    // ================================================================ sessions

    /** The account of the call: by its token when one is given (401 when not live), else by its e-mail. */
    private Account auth(Request r) {
        return auth(r.q("token"), r.q("email"));
    }

    private Account auth(String token, String email) {
        if (token != null && !token.isEmpty()) {
            Account a = st.accountByToken(token);
            if (a == null) {
                throw new ApiError(401, "-101", "Invalid or expired token");
            }
            return a;
        }
        Account a = st.account(email);
        if (a == null) {
            throw new ApiError(401, "-102", "Unknown account " + email);
        }
        return a;
    }

    private Reply login(Request r, boolean imap) {
        JsonObject login = o(r.json(), "Login");
        String user = s(login, "Username");
        String domain = s(login, "Domainname");
        String email = domain.isEmpty() ? user : user + "@" + domain;
        boolean oauth = imap && s(login, "AuthMode").equals("1");
        String secret = oauth ? (s(login, "OAuthCode").isEmpty() ? s(login, "OAuthRefreshToken") : s(login, "OAuthCode"))
                : s(login, "Password");
        Account a = st.account(email);
        if (a == null && imap && st.imapAutoProvision && !secret.isEmpty() && email.contains("@")) {
            a = st.addImapAccount(email, oauth ? "" : secret);
        }
        // An OAuth sign-in brings a provider token the server cannot check here; any non-empty one opens a known account.
        boolean accepted = a != null && (oauth ? !secret.isEmpty() : secret.equals(a.password));
        if (!accepted) {
            JsonObject error = obj("Code", imap ? "-1001.12" : "-1001.1", "Description", "Invalid user name or password");
            throw new ApiError(Reply.json(401, obj("Login", obj("apiError", arr(List.of(error))))));
        }
        JsonObject out = obj("Username", a.username(), "Domainname", a.domain(), "Token", st.newToken(a),
                "ServerTime", System.currentTimeMillis(), "apiError", new JsonArray());
        if (imap) {
            out.addProperty("MemberID", String.valueOf(a.memberId));
            out.addProperty("Status", "1");
        }
        return Reply.ok(obj("Login", out));
    }

    private Reply session(Request r) {
        Account a = st.accountByToken(r.q("token"));
        boolean valid = a != null && (r.q("memberId").isEmpty() || r.q("memberId").equals(String.valueOf(a.memberId)));
        return Reply.ok(obj("ValidateSession", obj("IsValid", valid, "MemberID", a == null ? r.q("memberId") : String.valueOf(a.memberId))));
    }

    /** The app's Member JSON (UserDetailsRoot "Mailbox"). */
    private JsonObject member(Account a) {
        long mailUsedKb = usedKb(a.messages.values());
        return obj("MemberID", a.memberId, "Username", a.username(), "Domainname", a.domain(),
                "FirstName", a.firstName, "LastName", a.lastName, "Gender", "", "BirthDate", "", "CountryID", 0,
                "Language", a.language, "TimezoneID", 0, "Zip", "", "Calendar", true, "AlertsAliases", !a.aliases.isEmpty(),
                "Favorites", true, "MobileFileSync", true, "MobilePIMSync", true, "DesktopPIMSync", true, "SMSEnabled", false,
                "MobilePushEmail", true, "AdFree", true, "Broadband", false, "Business", false, "Consumer", true,
                "CreateDate", date(a.created), "DisableReceiving", !a.receiveAllowed, "DisableSending", !a.sendAllowed,
                "EmailScheduling", false, "ExpressAttachments", true, "FixedLine", false, "InactiveMember", false,
                "MessageDownload", true, "Mobile", true, "MobileEmail", true, "OptionsRole", 0, "POPSMTPIMAP", a.imap,
                "Postpaid", false, "Prepaid", false, "PublicContacts", true, "ReferredBy", "",
                "StorageSize", Math.max(0, a.mailboxQuotaKb - mailUsedKb), "Translation", false,
                "UnlimitedFilteringColorCoding", true, "UnlimitedStorage", false, "UnrestrictedEmailForwarding", true);
    }

    private Reply aliases(Request r) {
        Account a = auth(r);
        return Reply.ok(obj("feed", obj("entry", arr(map(a.aliases, x -> obj("id", x.id, "mw:aliasMemberID", a.memberId,
                "mw:aliasName", x.name, "mw:aliasAddress", x.address, "mw:replyToName", x.replyToName,
                "mw:replyToAddress", x.replyToAddress, "issued", date(x.created), "updated", date(x.created)))))));
    }

    private Reply registerDevice(Request r) {
        Account a = auth(r);
        JsonObject entry = o(o(r.json(), "Device"), "entry");
        String registration = s(entry, "RegistrationID");
        String hardware = s(entry, "HardwareDeviceID");
        MailState.Device device = null;
        for (MailState.Device d : a.devices) {
            if ((!hardware.isEmpty() && hardware.equals(d.hardwareId)) || (!registration.isEmpty() && registration.equals(d.registrationId))) {
                device = d;
            }
        }
        if (device == null) {
            device = new MailState.Device("dev-" + st.nextId());
            a.devices.add(device);
        }
        device.registrationId = registration;
        device.hardwareId = hardware;
        device.deviceType = s(entry, "DeviceType");
        device.appId = s(entry, "AppID");
        device.appVersion = s(entry, "AppVersion");
        a.pushValid = true;
        return Reply.ok(obj("Device", obj("DeviceID", device.id, "MemberID", String.valueOf(a.memberId))));
    }

    private Reply unregisterDevice(Request r) {
        Account a = auth(r);
        JsonObject entry = o(o(r.json(), "Device"), "entry");
        String push = s(entry, "DeviceID");
        String hardware = s(entry, "HardwareDeviceID");
        a.devices.removeIf(d -> (!push.isEmpty() && push.equals(d.registrationId)) || (!hardware.isEmpty() && hardware.equals(d.hardwareId)));
        return Reply.done();
    }

    // ================================================================ all-accounts calls

    private interface PerAccount {
        void fill(Account a, JsonObject request, JsonObject options, JsonObject out);
    }

    /**
     * One reply entry per "accounts" entry of the body. An entry whose token is not a live session
     * gets state -101 (the app then disables that account) and an empty data block.
     */
    private Reply perAccount(Request r, PerAccount fill) {
        JsonObject body = r.json();
        JsonObject options = o(body, "options");
        JsonArray out = new JsonArray();
        for (JsonObject req : a(body, "accounts")) {
            Account a = st.accountByToken(s(req, "token"));
            Account named = a != null ? a : st.account(s(req, "email"));
            JsonObject entry = obj("id", s(req, "id"), "memberId", named == null ? 0 : named.memberId,
                    "email", named == null ? s(req, "email") : named.email, "state", a == null ? -101 : 0, "auth", a != null);
            if (a != null) {
                fill.fill(a, req, options, entry);
            } else {
                entry.add("data", obj("count", 0, "messages", new JsonArray(), "groups", new JsonArray()));
                entry.add("recents", new JsonArray());
            }
            out.add(entry);
        }
        return Reply.ok(obj("accounts", out));
    }

    private JsonObject quotas(Account a) {
        long driveUsed = 0;
        for (Blob b : a.driveFiles) {
            driveUsed += b.sizeKb();
        }
        return obj("drive", obj("quota", a.driveQuotaKb, "used", driveUsed),
                "mailbox", obj("quota", a.mailboxQuotaKb, "used", usedKb(a.messages.values())));
    }

    /** A folder page: options.folderId (one account) or options.folderSysName, before, filters, pageNumber, pageSize. */
    private void folderPage(Account a, JsonObject req, JsonObject opt, JsonObject out) {
        String ref = s(opt, "folderId").isEmpty() ? s(opt, "folderSysName") : s(opt, "folderId");
        Folder f = st.folder(a, ref);
        List<Msg> list = f == null ? new ArrayList<>() : st.messagesIn(a, f.id);
        long before = seconds(parseLong(s(opt, "before"), 0));
        if (before > 0) {
            list.removeIf(m -> m.received >= before);
        }
        for (JsonObject filter : a(opt, "filters")) {
            list.removeIf(m -> !matchesFilter(a, m, filter));
        }
        out.add("data", page(list, opt));
    }

    private boolean matchesFilter(Account a, Msg m, JsonObject filter) {
        String value = s(filter, "value");
        String recipients = m.to + "," + m.cc + "," + m.bcc;
        switch ((int) l(filter, "mode", -1)) {
            case 1: return !m.read;
            case 2: return m.flagged();
            case 3: return !m.attachments.isEmpty();
            case 6: {
                // "after-before", either side may be "null"
                String[] bounds = value.split("-", 2);
                long after = seconds(parseLong(bounds[0], 0));
                long before = bounds.length > 1 ? seconds(parseLong(bounds[1], 0)) : 0;
                return (after <= 0 || m.received >= after) && (before <= 0 || m.received < before);
            }
            case 7: return MailState.addresses(recipients).contains(a.email);
            case 8: return MailState.addresses(m.to).contains(a.email);
            case 13: return value.isEmpty() || contains(m.fromEmail, value);
            case 14: return value.isEmpty() || contains(recipients, value);
            default: return true;
        }
    }

    /** Search over every folder: the criteria of options.search, then paging. */
    private void search(Account a, JsonObject req, JsonObject opt, JsonObject out) {
        JsonObject search = o(opt, "search");
        List<JsonObject> criteria = a(search, "criterias");
        List<Msg> list = st.allMessages(a);
        for (JsonObject c : criteria) {
            list.removeIf(m -> !matchesCriterion(a, m, s(c, "field"), s(c, "value")));
        }
        if (b(search, "addRecent") && !criteria.isEmpty()) {
            st.addRecent(a, s(criteria.get(0), "value"));
        }
        out.add("data", page(list, opt));
    }

    private boolean matchesCriterion(Account a, Msg m, String field, String value) {
        String from = m.fromName + " " + m.fromEmail;
        String recipients = m.to + "," + m.cc + "," + m.bcc;
        switch (field) {
            case "full": return value.isEmpty() || contains(m.subject, value) || contains(from, value)
                    || contains(recipients, value) || contains(m.bodyText, value);
            case "from": return value.isEmpty() || contains(from, value);
            case "to": return value.isEmpty() || contains(recipients, value);
            case "subject": return value.isEmpty() || contains(m.subject, value);
            case "contact": return value.isEmpty() || contains(from, value) || contains(recipients, value);
            case "type":
                if (value.equals("unread")) return !m.read;
                if (value.equals("starred")) return m.flagged();
                if (value.equals("withattach")) return !m.attachments.isEmpty();
                return true;
            case "folder": {
                Folder f = st.folder(a, value);
                return f != null && f.id.equals(m.folderId);
            }
            case "date": {
                String[] bounds = value.split("-", 2);
                long fromTime = seconds(parseLong(bounds[0], 0));
                long to = bounds.length > 1 ? seconds(parseLong(bounds[1], 0)) : 0;
                return (fromTime <= 0 || m.received >= fromTime) && (to <= 0 || m.received <= to + 86399);
            }
            case "size": {
                // "min-max" or "min", in KB
                String[] bounds = value.split("-", 2);
                long kb = (m.size() + 1023) / 1024;
                long min = parseLong(bounds[0], 0);
                long max = bounds.length > 1 ? parseLong(bounds[1], Long.MAX_VALUE) : Long.MAX_VALUE;
                return kb >= min && kb <= max;
            }
            default: return true;
        }
    }

    /** options.pageNumber (from 1) and options.pageSize of a newest-first list. */
    private JsonObject page(List<Msg> list, JsonObject opt) {
        int size = (int) l(opt, "pageSize", 50);
        size = size <= 0 ? 50 : size;
        int number = (int) Math.max(1, l(opt, "pageNumber", 1));
        int from = (int) Math.min(list.size(), (long) (number - 1) * size);
        int to = Math.min(list.size(), from + size);
        return obj("count", list.size(), "messages", arr(map(list.subList(from, to), m -> listEntry(m, true))));
    }

    private void emptyFolder(Account a, JsonObject req, JsonObject opt, JsonObject out) {
        Folder f = st.folder(a, s(opt, "folderSysName").isEmpty() ? s(opt, "folderId") : s(opt, "folderSysName"));
        if (f != null) {
            for (Msg m : st.messagesIn(a, f.id)) {
                st.remove(a, m);
            }
            out.add("folder", obj("folderId", f.id, "msgCount", 0, "name", f.name, "newMsgCount", 0, "type", f.type));
        }
    }

    private void recents(Account a, JsonObject req, JsonObject opt, JsonObject out) {
        String query = s(opt, "query").toLowerCase(Locale.ROOT);
        int max = (int) l(opt, "maxCount", 20);
        List<String> list = new ArrayList<>();
        for (String recent : a.recents) {
            if (list.size() < max && recent.toLowerCase(Locale.ROOT).contains(query)) {
                list.add(recent);
            }
        }
        out.add("recents", arr(list));
    }

    /**
     * The sync of one account: first the app's queued folder and message events are applied, then
     * the account's log after the app's lastSyncIds is returned (message events in batches of
     * options.count; allData tells whether more remain).
     */
    private void sync(Account a, JsonObject req, JsonObject opt, JsonObject out) {
        JsonObject mail = o(req, "mail");
        JsonObject folders = o(mail, "folders");
        JsonObject messages = o(mail, "messages");
        for (JsonObject e : a(folders, "events")) {
            applyFolderEvent(a, e);
        }
        for (JsonObject e : a(messages, "events")) {
            applyMessageEvent(a, e);
        }
        int limit = (int) l(opt, "count", 200);
        limit = limit <= 0 ? 200 : limit;
        long folderAfter = parseLong(s(folders, "lastSyncId"), 0);
        long messageAfter = parseLong(s(messages, "lastSyncId"), 0);

        JsonArray folderEvents = new JsonArray();
        long folderLast = Math.max(folderAfter, st.head(a, true));
        for (Event e : st.eventsAfter(a, true, folderAfter)) {
            JsonObject json = folderEvent(a, e);
            if (json != null) {
                folderEvents.add(json);
            }
        }
        List<Event> pending = st.eventsAfter(a, false, messageAfter);
        List<Event> batch = pending.subList(0, Math.min(limit, pending.size()));
        JsonArray messageEvents = new JsonArray();
        for (Event e : batch) {
            JsonObject json = messageEvent(a, e);
            if (json != null) {
                messageEvents.add(json);
            }
        }
        long messageLast = batch.isEmpty() ? Math.max(messageAfter, st.head(a, false)) : batch.get(batch.size() - 1).seq;
        long now = MailState.now();

        out.add("quotas", quotas(a));
        out.add("common", obj("sendAllowed", a.sendAllowed, "receiveAllowed", a.receiveAllowed,
                "overQuota", usedKb(a.messages.values()) > a.mailboxQuotaKb, "inactive", false,
                "pushValid", a.pushValid, "syncCode", a.syncCode));
        a.syncCode = 0;
        out.add("mail", obj("allData", batch.size() == pending.size(),
                "folders", obj("count", folderEvents.size(), "eventCount", folderEvents.size(), "events", folderEvents,
                        "lastSyncId", folderLast, "lastSyncTime", now, "total", folderEvents.size()),
                "messages", obj("count", messageEvents.size(), "eventCount", messageEvents.size(), "events", messageEvents,
                        "lastSyncId", messageLast, "lastSyncTime", now, "total", pending.size())));
    }

    private JsonObject folderEvent(Account a, Event e) {
        Folder f = a.folders.get(e.itemId);
        JsonObject folder;
        if (f != null) {
            folder = obj("folderId", f.id, "parentId", f.parentId, "msgCount", st.messageCount(a, f.id),
                    "newMsgCount", st.unreadCount(a, f.id), "type", f.type, "name", f.name);
        } else if (e.kind == MailState.FEV_DELETED) {
            folder = obj("folderId", e.itemId, "parentId", e.oldParent, "msgCount", 0, "newMsgCount", 0, "type", 0, "name", e.oldName);
        } else {
            return null; // a folder that is gone since: its delete event follows
        }
        return obj("id", e.seq, "folderId", e.itemId, "eventId", e.kind, "clientId", e.clientId, "updated", e.updated, "folder", folder);
    }

    private JsonObject messageEvent(Account a, Event e) {
        Msg m = a.messages.get(e.itemId);
        if (m == null && e.kind == MailState.EV_NEW) {
            return null; // arrived and removed since: only its delete event matters
        }
        return obj("id", e.seq, "messageId", e.itemId, "updated", e.updated, "eventId", e.kind, "value", e.value,
                "message", m == null ? null : listEntry(m, false));
    }

    /** A folder event queued by the app: 1 create (carrying its temporary id), 2 delete, 3 rename. */
    private void applyFolderEvent(Account a, JsonObject e) {
        String id = s(e, "FolderID").toLowerCase(Locale.ROOT);
        String name = s(e, "FolderName");
        String parent = s(e, "parentId");
        Folder f = a.folders.get(id);
        switch ((int) l(e, "EventId", -1)) {
            case 1:
                if (f != null || clientFolderKnown(a, s(e, "FolderID"))) {
                    return;
                }
                if (!name.isEmpty()) {
                    st.createFolder(a, name, parent.toLowerCase(Locale.ROOT), s(e, "FolderID"));
                }
                return;
            case 2:
                if (f != null && f.type == 0) {
                    st.deleteFolder(a, f);
                }
                return;
            case 3:
                if (f != null && !name.isEmpty()) {
                    f.name = name;
                    st.log(a, true, f.id, MailState.FEV_RENAMED, name);
                }
                return;
            default:
        }
    }

    private boolean clientFolderKnown(Account a, String clientId) {
        for (Event e : a.events) {
            if (e.folder && clientId.equals(e.clientId) && a.folders.containsKey(e.itemId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A message event queued by the app: 5 read ("0" read), 6 colour, 7 move, 2 delete, 8 spam
     * ("0" marks spam, "1" not spam: MessageManager.createFolderEvent), 3 replied, 4 forwarded.
     */
    private void applyMessageEvent(Account a, JsonObject e) {
        Msg m = a.messages.get(s(e, "MessageID").toLowerCase(Locale.ROOT));
        if (m == null) {
            return;
        }
        String value = s(e, "Value");
        switch ((int) l(e, "EventId", -1)) {
            case 2: st.delete(a, m); break;
            case 3: st.setAnswered(a, m, false); break;
            case 4: st.setAnswered(a, m, true); break;
            case 5: st.setRead(a, m, value.equals("0")); break;
            case 6: st.setFlag(a, m, value); break;
            case 7: st.move(a, m, st.folder(a, value)); break;
            case 8: st.move(a, m, st.folder(a, value.equals("1") ? MailState.INBOX : MailState.JUNK)); break;
            default:
        }
    }

    // ================================================================ folders and messages

    private Reply folders(Request r) {
        Account a = auth(r);
        JsonArray entries = new JsonArray();
        int sort = 0;
        for (Folder f : a.folders.values()) {
            List<Msg> in = st.messagesIn(a, f.id);
            long updated = f.created;
            for (Msg m : in) {
                updated = Math.max(updated, m.updated);
            }
            entries.add(obj("id", f.id, "title", f.name, "mw:count", in.size(), "mw:newcount", st.unreadCount(a, f.id),
                    "link", "", "issued", String.valueOf(f.created), "updated", String.valueOf(updated),
                    "mw:size", usedKb(in), "mw:sort", sort++, "content", "", "summary", "",
                    "mw:parentId", f.parentId, "mw:imaptype", f.type));
        }
        return Reply.ok(obj("feed", obj("entry", entries)));
    }

    private Reply folderDetails(Request r) {
        Account a = auth(r);
        Folder f = st.folder(a, r.q("folderId"));
        if (f == null) {
            throw new ApiError(404, "-404", "No folder " + r.q("folderId"));
        }
        return Reply.created(obj("Folder", obj("CreateDate", date(f.created), "FolderID", f.id, "FolderName", f.name,
                "MemberID", String.valueOf(a.memberId), "MessageCount", st.messageCount(a, f.id),
                "NewMessageCount", st.unreadCount(a, f.id))));
    }

    /**
     * Found by messageId alone: the app sometimes passes something else as folderId. A message
     * that is not (or no longer) here answers -6003.1, the code the app takes for a deleted one.
     */
    private Msg requireMessage(Account a, String id) {
        Msg m = a.messages.get(id.toLowerCase(Locale.ROOT));
        if (m == null) {
            throw new ApiError(404, "-6003.1", "No message " + id);
        }
        return m;
    }

    private Reply messageDetails(Request r) {
        Account a = auth(r);
        Msg m = requireMessage(a, r.q("messageId"));
        long limit = parseLong(r.q("bodyLimit"), 0);
        boolean body = !r.q("body").equals("0");
        boolean attachments = !r.q("attachments").equals("0");
        String text = body ? cut(m.bodyText, limit) : "";
        String html = body ? cut(m.bodyHtml, limit) : "";
        JsonArray files = new JsonArray();
        if (attachments) {
            for (Blob b : m.attachments) {
                files.add(obj("AttachmentID", b.id, "FileID", b.id, "FileName", b.name, "Size", b.sizeKb(),
                        "ContentType", b.contentType, "DownloadURL", link(r, b), "ThumbURL", thumb(r, b),
                        "OriginalAccount", "", "OriginalAccountToken", ""));
            }
        }
        // Bodies are HTML-escaped once and name/subject twice: the app unescapes them that many times.
        JsonObject json = obj("MessageID", m.id, "MemberID", a.memberId, "FolderID", m.folderId,
                "summary", m.snippet(), "content", "", "FromName", esc(esc(m.fromName)), "FromEmail", m.fromEmail,
                "ToEmail", m.to, "CC", m.cc, "BCC", m.bcc, "Subject", esc(esc(m.subject)),
                "BodyText", esc(text), "BodyHTML", esc(html), "Snippet", esc(m.snippet()),
                "IsRead", m.read, "IsReplied", m.replied, "IsForwarded", m.forwarded, "mw:followup", m.followup,
                "IsFlagged", m.flagged(), "HasAttachment", !m.attachments.isEmpty(), "issued", m.received,
                "updated", m.updated, "DateReceived", m.received, "Priority", m.priority, "Flag", colorName(m.flag),
                "mw:colorcode", "", "mw:length", m.size(), "ViewAttachmentList", files, "entry_Id", 0,
                "Draft", esc(draftOf(m, "Draft")), "SendAction", m.sendAction, "IsRequestReceipt", m.requestReceipt,
                "IsRequestDelivery", m.requestDeliveryReceipt, "DispNotificationTo", m.requestReceipt ? m.fromEmail : "",
                "AliasId", m.aliasId, "DraftHTML", esc(draftOf(m, "DraftHTML")),
                "OriginalText", esc(draftOf(m, "OriginalText")), "OriginalHTML", esc(draftOf(m, "OriginalHTML")),
                "OriginalAccount", "", "OriginalAccountToken", "", "ClientMessageID", m.clientMessageId);
        return Reply.ok(obj("Message", json));
    }

    private Reply attachmentList(Request r) {
        Account a = auth(r);
        Msg m = requireMessage(a, r.q("messageId"));
        return Reply.ok(obj("feed", obj("entry", arr(map(m.attachments, b -> obj("id", b.id, "title", b.name,
                "summary", thumb(r, b), "content", link(r, b), "mw:contenttype", b.contentType, "mw:size", b.sizeKb()))))));
    }

    /**
     * Sends a message: kept in Sent Items, delivered to the Inbox (or Junk Mail when the sender is
     * blocked there) of every recipient that is an account here. A draft it was written from is
     * removed; the message it answers is marked replied or forwarded (and quoted, see quote).
     */
    private Reply send(Request r) {
        Account a = auth(r);
        if (!a.sendAllowed) {
            throw new ApiError(403, "-6010", "Sending is disabled for this account");
        }
        JsonObject in = o(r.json(), "Message");
        String clientId = s(in, "ClientMessageID").toLowerCase(Locale.ROOT);
        if (!clientId.isEmpty() && a.sentClientIds.contains(clientId)) {
            throw new ApiError(409, "-409", "A message with this client id was sent already");
        }
        Msg m = new Msg(MailState.uuid(), a.email);
        fill(a, m, in);
        Set<String> recipients = new LinkedHashSet<>(MailState.addresses(m.to + "," + m.cc + "," + m.bcc));
        if (recipients.isEmpty()) {
            throw new ApiError(400, "-400", "No recipients");
        }
        for (Blob b : referencedFiles(in)) {
            m.attachments.add(st.copyBlob(b));
        }
        m.read = true;
        Msg source = a.messages.get(s(in, "MessageID").toLowerCase(Locale.ROOT));
        Folder drafts = st.folder(a, MailState.DRAFTS);
        if (source != null && drafts != null && source.folderId.equals(drafts.id)) {
            st.remove(a, source);
        } else if (source != null && m.sendAction.startsWith("R")) {
            st.setAnswered(a, source, false);
            quote(m, source);
        } else if (source != null && m.sendAction.startsWith("F")) {
            st.setAnswered(a, source, true);
            quote(m, source);
        }
        m.folderId = st.folder(a, MailState.SENT).id;
        if (!r.q("saveToSent").equals("0")) {
            st.store(a, m);
        }
        st.recordSent(m);
        if (!clientId.isEmpty()) {
            a.sentClientIds.add(clientId);
        }
        for (String address : recipients) {
            Account to = st.account(address);
            if (to != null && to.receiveAllowed) {
                boolean blocked = to.blockedSenders.contains(m.fromEmail)
                        || to.blockedSenders.contains(m.fromEmail.substring(m.fromEmail.indexOf('@') + 1));
                Msg copy = m.copyAs(MailState.uuid(), to.email, st.folder(to, blocked ? MailState.JUNK : MailState.INBOX).id);
                copy.clientMessageId = "";
                for (Blob b : m.attachments) {
                    copy.attachments.add(st.copyBlob(b));
                }
                st.store(to, copy);
            }
        }
        return Reply.created(obj("Message", obj("MessageID", m.id, "ClientMessageID", s(in, "ClientMessageID"))));
    }

    /**
     * RQ and FQ (a reply or forward with quote): the original's body goes after the new text, under
     * a short header naming its sender, date and subject. R and F are sent as they are.
     */
    private static void quote(Msg m, Msg source) {
        if (!m.sendAction.endsWith("Q")) {
            return;
        }
        String header = (m.sendAction.startsWith("F") ? "-------- Forwarded message --------" : "-------- Original message --------")
                + "\nFrom: " + source.fromName + " <" + source.fromEmail + ">\nDate: " + date(source.received)
                + "\nSubject: " + source.subject;
        m.bodyText += "\n\n" + header + "\n\n" + source.bodyText;
        if (!m.bodyHtml.isEmpty()) {
            String html = source.bodyHtml.isEmpty() ? esc(source.bodyText).replace("\n", "<br>") : source.bodyHtml;
            m.bodyHtml += "<br><div>" + esc(header).replace("\n", "<br>") + "</div><blockquote>" + html + "</blockquote>";
        }
    }

    /** Saves a draft: a new one, or the draft named by MessageID updated in place. */
    private Reply saveDraft(Request r) {
        Account a = auth(r);
        JsonObject in = o(r.json(), "Message");
        Folder drafts = st.folder(a, MailState.DRAFTS);
        Msg m = a.messages.get(s(in, "MessageID").toLowerCase(Locale.ROOT));
        boolean fresh = m == null || !m.folderId.equals(drafts.id);
        if (fresh) {
            m = new Msg(MailState.uuid(), a.email);
            m.folderId = drafts.id;
        }
        fill(a, m, in);
        m.read = true;
        m.received = MailState.now();
        m.updated = m.received;
        for (Blob b : referencedFiles(in)) {
            boolean attached = false;
            for (Blob have : m.attachments) {
                attached |= have.id.equals(b.id);
            }
            if (!attached) {
                m.attachments.add(st.copyBlob(b));
            }
        }
        if (fresh) {
            st.store(a, m);
        } else {
            st.touchFolder(a, m.folderId);
        }
        return Reply.created(obj("Message", obj("MessageID", m.id, "ClientMessageID", m.clientMessageId)));
    }

    /** The fields of the app's Message JSON that make a message to send or a draft. */
    private void fill(Account a, Msg m, JsonObject in) {
        m.fromEmail = s(in, "FromEmail").isEmpty() ? a.email : s(in, "FromEmail").toLowerCase(Locale.ROOT);
        m.fromName = s(in, "FromName").isEmpty() ? (a.firstName + " " + a.lastName).trim() : s(in, "FromName");
        long aliasId = l(in, "AliasId", -1);
        for (MailState.Alias alias : a.aliases) {
            if (alias.id == aliasId) {
                m.fromEmail = alias.address;
                m.fromName = alias.name;
            }
        }
        m.aliasId = aliasId;
        m.to = s(in, "ToEmail");
        m.cc = s(in, "CC");
        m.bcc = s(in, "BCC");
        m.subject = s(in, "Subject");
        m.bodyText = s(in, "BodyText");
        m.bodyHtml = s(in, "BodyHTML");
        m.priority = l(in, "Priority", 3);
        m.clientMessageId = s(in, "ClientMessageID");
        m.sendAction = s(in, "SendAction");
        m.requestReceipt = b(in, "IsRequestReceipt");
        m.requestDeliveryReceipt = b(in, "IsRequestDelivery");
        if (b(in, "IsFlagged") && !m.flagged()) {
            m.flag = "4";
        }
        for (String field : List.of("Draft", "DraftHTML", "OriginalText", "OriginalHTML")) {
            m.extra.put(field, s(in, field));
        }
    }

    /** The stored files an outgoing message names: uploaded, original (forwarded) and drive attachments. */
    private List<Blob> referencedFiles(JsonObject in) {
        List<Blob> files = new ArrayList<>();
        for (String list : List.of("UploadedAttachmentList", "OrigAttachmentList", "DriveAttachmentList")) {
            for (JsonObject file : a(in, list)) {
                Blob b = st.blob(s(file, "FileID"));
                if (b == null) {
                    b = st.blob(s(file, "AttachmentID"));
                }
                if (b != null) {
                    files.add(b);
                }
            }
        }
        return files;
    }

    /** Multipart: a "dataId" field and one file part named by its MIME type. */
    private Reply uploadAttachment(Request r) {
        Account a = auth(r);
        Part file = null;
        String dataId = "";
        for (Part p : r.parts()) {
            if (p.filename != null && file == null) {
                file = p;
            } else if ("dataId".equals(p.name)) {
                dataId = p.text();
            }
        }
        if (file == null) {
            throw new ApiError(400, "-400", "No file part");
        }
        Blob b = st.newBlob(file.filename, contentType(file), file.data);
        return Reply.ok(obj("UploadAttachments", obj("data_Id", dataId,
                "Files", arr(List.of(obj("DownloadURL", link(r, b), "FileID", b.id, "ThumbURL", thumb(r, b)))),
                "FilesCount", "1", "MemberID", String.valueOf(a.memberId))));
    }

    /** Status of the messages whose ids appear in the body (all of the account's when none do). */
    private Reply messageStatus(Request r) {
        Account a = auth(r);
        Set<String> ids = new LinkedHashSet<>();
        Matcher matcher = UUID_PATTERN.matcher(r.text());
        while (matcher.find()) {
            ids.add(matcher.group().toLowerCase(Locale.ROOT));
        }
        JsonArray out = new JsonArray();
        if (ids.isEmpty()) {
            for (Msg m : st.allMessages(a)) {
                out.add(status(m));
            }
        }
        for (String id : ids) {
            Msg m = a.messages.get(id);
            out.add(m != null ? status(m) : obj("MessageID", id, "State", "2", "FolderID", "", "Flag", "0",
                    "IsRead", false, "IsFlagged", false, "IsReplied", false, "IsForwarded", false));
        }
        return Reply.ok(obj("MessagesDetails", obj("Messages", out)));
    }

    private JsonObject status(Msg m) {
        return obj("IsFlagged", m.flagged(), "MessageID", m.id, "FolderID", m.folderId, "IsForwarded", m.forwarded,
                "IsRead", m.read, "State", "1", "Flag", m.flag, "IsReplied", m.replied);
    }

    private Reply blockSenders(Request r, boolean block) {
        Account a = auth(r);
        for (JsonObject entry : a(o(r.json(), "BlockedSenders"), "entry")) {
            String sender = s(entry, "EmailOrDomain").trim().toLowerCase(Locale.ROOT);
            if (block && !sender.isEmpty()) {
                a.blockedSenders.add(sender);
            } else {
                a.blockedSenders.remove(sender);
            }
        }
        return Reply.done();
    }

    // ================================================================ initial sync

    /** The newest messages received before syncPoint (and not before periodStart), pageSize at a time. */
    private Reply initialMessages(Request r) {
        Account a = auth(r);
        long before = seconds(parseLong(r.q("syncPoint"), -1));
        long after = seconds(parseLong(r.q("periodStart"), 0));
        long size = parseLong(r.q("pageSize"), parseLong(r.q("count"), 50));
        size = size <= 0 ? 50 : size;
        Set<String> onlyFolders = new LinkedHashSet<>();
        for (String ref : r.q("folders").split(",")) {
            Folder f = st.folder(a, ref.trim());
            if (f != null) {
                onlyFolders.add(f.id);
            }
        }
        List<Msg> list = st.allMessages(a);
        list.removeIf(m -> (before > 0 && m.received >= before) || (after > 0 && m.received < after)
                || (!onlyFolders.isEmpty() && !onlyFolders.contains(m.folderId)));
        List<Msg> batch = list.subList(0, (int) Math.min(size, list.size()));
        long minReceived = batch.isEmpty() ? Math.max(before, 0) : batch.get(batch.size() - 1).received;
        JsonArray entries = new JsonArray();
        for (Msg m : batch) {
            Folder f = a.folders.get(m.folderId);
            entries.add(obj("content", "", "issued", m.received, "mw:bcc", m.bcc, "mw:cc", m.cc, "title", esc(esc(m.subject)),
                    "mw:fromemail", m.fromEmail, "mw:colorcode", "", "mw:followup", m.followup, "mw:to", esc(esc(m.to)),
                    "id", m.id, "mw:length", m.size(), "mw:colorflag", colorName(m.flag), "mw:attachment", !m.attachments.isEmpty(),
                    "mw:forward", m.forwarded, "ClientMessageID", m.clientMessageId, "mw:read", m.read, "summary", m.snippet(),
                    "mw:snippet", esc(m.snippet()), "updated", m.updated, "mw:received", m.received,
                    "mw:folder", f == null ? "" : f.name, "mw:folderid", m.folderId, "mw:priority", m.priority,
                    "mw:from", esc(esc(m.fromName)), "link", "", "mw:reply", m.replied));
        }
        return Reply.ok(obj("feed", obj("entry", entries, "mw:count", batch.size(), "mw:total", list.size(), "mw:minReceived", minReceived)));
    }

    private Reply syncPoint(Account a, boolean folders) {
        return Reply.ok(obj("SyncPoint", obj("IsValid", true, "MemberID", String.valueOf(a.memberId),
                "SyncId", String.valueOf(st.head(a, folders)), "SyncTime", MailState.now())));
    }

    // ================================================================ drive and media files

    private Reply driveFiles(Request r) {
        Account a = auth(r);
        return Reply.ok(obj("feed", obj("entry", arr(map(a.driveFiles, b -> obj("mw:folder", b.folder, "title", b.name,
                "mw:fileid", b.id, "mw:size", b.sizeKb(), "content", link(r, b), "summary", thumb(r, b),
                "mw:cabinetLink", link(r, b)))))));
    }

    private Reply deleteDriveFile(Request r) {
        Account a = auth(r);
        String id = r.q("fileId").isEmpty() ? s(o(r.json(), "File"), "FileID") : r.q("fileId");
        if (!a.driveFiles.removeIf(b -> b.id.equalsIgnoreCase(id))) {
            throw new ApiError(404, "-404", "No file " + id);
        }
        return Reply.done();
    }

    /** Multipart: a JSON "data" part ({email, token, file:{name, cl_id, folder}}) and the "image" part. Same content twice is 409. */
    private Reply uploadDriveFile(Request r) {
        JsonObject data = new JsonObject();
        Part file = null;
        for (Part p : r.parts()) {
            if ("data".equals(p.name)) {
                data = Http.parseObject(p.text());
            } else if (p.filename != null || "image".equals(p.name)) {
                file = p;
            }
        }
        Account a = auth(s(data, "token"), s(data, "email").isEmpty() ? r.q("email") : s(data, "email"));
        if (file == null) {
            throw new ApiError(400, "-400", "No file part");
        }
        JsonObject info = o(data, "file");
        String clientId = s(info, "cl_id").isEmpty() ? UUID.nameUUIDFromBytes(file.data).toString() : s(info, "cl_id");
        for (Blob b : a.driveFiles) {
            if (b.clientId.equals(clientId)) {
                throw new ApiError(Reply.json(409, obj("memberId", String.valueOf(a.memberId), "state", "exists",
                        "file", obj("id", b.id, "name", b.name))));
            }
        }
        String name = s(info, "name").isEmpty() ? file.filename : s(info, "name");
        Blob b = st.newBlob(name, contentTypeOf(name, file.contentType), file.data);
        b.folder = s(info, "folder").isEmpty() ? "Mobile Uploads" : s(info, "folder");
        b.clientId = clientId;
        a.driveFiles.add(b);
        return Reply.ok(obj("memberId", String.valueOf(a.memberId), "state", "uploaded", "file", obj("id", b.id, "name", b.name)));
    }

    private Reply mediaFiles(Request r) {
        Account a = auth(r);
        return Reply.ok(obj("feed", obj("entry", arr(map(a.driveFiles, b -> obj("issued", b.created, "updated", b.created,
                "mw:size", b.data.length, "title", b.name, "link", link(r, b), "id", b.id, "summary", thumb(r, b),
                "content", link(r, b), "mw:folder", b.folder, "mw:type", b.contentType, "mw:folderid", b.folder,
                "mw:fileid", b.id))))));
    }

    /** The links handed out for attachments and files. */
    private Reply download(Request r) {
        Blob b = st.blob(r.q("id"));
        if (b == null) {
            throw new ApiError(404, "-404", "No file " + r.q("id"));
        }
        Reply reply = new Reply(200, b.contentType, b.data);
        reply.headers.put("Content-Disposition", "attachment; filename=\"" + b.name.replace("\"", "") + "\"");
        return reply;
    }

    private static String link(Request r, Blob b) {
        return r.origin + "/restapiv8/files/download?id=" + b.id;
    }

    private static String thumb(Request r, Blob b) {
        return b.isImage() ? r.origin + "/restapiv8/files/thumbnail?id=" + b.id : "";
    }

    // ================================================================ contacts and calendars

    /** Calls of the SYNC base carry email and token in the body. */
    private Account bodyAuth(Request r) {
        JsonObject body = r.json();
        return auth(s(body, "token").isEmpty() ? r.q("token") : s(body, "token"),
                s(body, "email").isEmpty() ? r.q("email") : s(body, "email"));
    }

    /**
     * contacts/load pages through the live address book (all as additions); contacts/sync first
     * applies the app's changes ("Items", on page 1 only: the app repeats them on every page) and
     * pages through everything changed since "from".
     */
    private Reply contacts(Request r, boolean load) {
        Account a = bodyAuth(r);
        JsonObject body = r.json();
        long pageNumber = Math.max(1, l(body, "pagenumber", 1));
        if (!load && pageNumber == 1) {
            for (JsonObject item : a(body, "Items")) {
                applyContact(a, item);
            }
        }
        long from = l(body, "from", 0);
        List<Contact> list = new ArrayList<>();
        for (Contact c : a.contacts) {
            if (load ? !c.deleted && (from <= 0 || c.rev >= from) : c.rev >= from) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong(c -> c.rev));
        List<Contact> batch = pageOf(list, pageNumber, l(body, "pagelength", 100));
        boolean content = !body.has("includecontent") || b(body, "includecontent");
        JsonArray items = arr(map(batch, c -> obj("id", c.id, "id_2", c.id, "id_cl", c.clientId, "is_deleted", c.deleted,
                "is_dirty", false, "rev", c.rev, "type", load ? 1 : c.changeKind(), "cnt", content && !c.deleted ? c.cnt : null)));
        return Reply.ok(obj("MemberId", a.memberId, "Items", items, "Total", list.size(), "Count", batch.size(), "maxrev", maxRev(a.contacts)));
    }

    private void applyContact(Account a, JsonObject item) {
        int kind = (int) parseLong(s(item, "type"), 0);
        long id = l(item, "id", 0);
        long clientId = l(item, "id_cl", 0);
        Contact c = null;
        for (Contact have : a.contacts) {
            if ((id > 0 && have.id == id) || (id <= 0 && clientId > 0 && have.clientId == clientId)) {
                c = have;
            }
        }
        if (kind == 3 || b(item, "is_deleted")) {
            if (c != null && !c.deleted) {
                c.deleted = true;
                st.update(c);
            }
            return;
        }
        JsonObject cnt = o(item, "cnt");
        if (c == null) {
            c = new Contact(st.nextId(), st.nextId(), cnt);
            c.clientId = clientId;
            a.contacts.add(c);
        } else if (!cnt.equals(c.cnt)) {
            c.cnt = cnt;
            st.update(c);
        }
    }

    private Reply calendars(Request r) {
        Account a = bodyAuth(r);
        JsonObject body = r.json();
        boolean init = b(body, "init");
        long from = l(body, "from", 0);
        List<Calendar> list = new ArrayList<>();
        for (Calendar c : a.calendars) {
            if (init ? !c.deleted : c.rev > from) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong(c -> c.rev));
        List<Calendar> batch = pageOf(list, l(body, "pagenumber", 1), l(body, "pagelength", 100));
        JsonArray items = arr(map(batch, c -> obj("id", c.id, "rev", c.rev, "type", init ? 1 : c.changeKind(),
                "cnt", obj("a_mode", 0, "cal_type", 1, "color", c.color, "fperms", 0, "is_owner", true, "mode", 0,
                        "perms", obj("event_edit", c.editable), "title", c.title, "tz_id", 0))));
        return Reply.ok(obj("Count", batch.size(), "Items", items, "maxrev", maxRev(a.calendars), "memberId", a.memberId, "Total", list.size()));
    }

    /** Applies the app's changed events, then pages through the events changed after "from" (all live ones when init). */
    private Reply calendarEvents(Request r) {
        Account a = bodyAuth(r);
        JsonObject body = r.json();
        for (JsonObject item : a(body, "Items")) {
            applyCalendarEvent(a, item);
        }
        boolean init = b(body, "init");
        long from = l(body, "from", 0);
        List<CalEvent> list = new ArrayList<>();
        for (CalEvent e : a.calendarEvents) {
            if (init ? !e.deleted : e.rev > from) {
                list.add(e);
            }
        }
        list.sort(Comparator.comparingLong(e -> e.rev));
        List<CalEvent> batch = pageOf(list, l(body, "pagenumber", 1), l(body, "pagelength", 100));
        JsonArray items = arr(map(batch, e -> obj("cnt", e.deleted ? null : eventContent(e.cnt), "id", e.id, "id_2", e.id,
                "id_cl", e.clientId, "rev", e.rev, "type", init ? 1 : e.changeKind())));
        return Reply.ok(obj("Count", batch.size(), "Items", items, "maxrev", Math.max(from, maxRev(a.calendarEvents)),
                "memberId", a.memberId, "Total", list.size()));
    }

    private void applyCalendarEvent(Account a, JsonObject item) {
        JsonObject cnt = o(item, "cnt");
        int kind = (int) parseLong(s(item, "type"), l(cnt, "type", 1));
        long id = l(item, "id", 0);
        long clientId = l(item, "id_cl", 0);
        CalEvent e = null;
        for (CalEvent have : a.calendarEvents) {
            if ((id > 0 && have.id == id) || (id <= 0 && clientId > 0 && have.clientId == clientId)) {
                e = have;
            }
        }
        if (kind == 3 || b(item, "is_deleted")) {
            if (e != null && !e.deleted) {
                e.deleted = true;
                st.update(e);
            }
            return;
        }
        // request content (ReqCnt) into stored content (ResCnt): id_tz is a number there; type, the event kind, is kept
        JsonObject stored = cnt.deepCopy();
        stored.addProperty("id_tz", parseLong(s(cnt, "id_tz"), 0));
        if (e == null) {
            e = new CalEvent(st.nextId(), st.nextId(), stored);
            e.clientId = clientId;
            a.calendarEvents.add(e);
        } else if (!stored.equals(e.cnt)) {
            e.cnt = stored;
            st.update(e);
        }
    }

    /** The stored content, with the sh_b / sh_e text forms of the start and end seconds. */
    private JsonObject eventContent(JsonObject cnt) {
        JsonObject out = cnt.deepCopy();
        if (s(out, "sh_b").isEmpty()) {
            out.addProperty("sh_b", date(l(cnt, "sh_bts", 0)));
        }
        if (s(out, "sh_e").isEmpty()) {
            out.addProperty("sh_e", date(l(cnt, "sh_ets", 0)));
        }
        return out;
    }

    private static <T> List<T> pageOf(List<T> list, long pageNumber, long pageLength) {
        long length = pageLength <= 0 ? 100 : pageLength;
        int from = (int) Math.min(list.size(), (Math.max(1, pageNumber) - 1) * length);
        return new ArrayList<>(list.subList(from, (int) Math.min(list.size(), from + length)));
    }

    private static long maxRev(List<? extends Revisioned> items) {
        long max = 0;
        for (Revisioned item : items) {
            max = Math.max(max, item.rev);
        }
        return max;
    }

    // ================================================================ settings and search

    private Reply quickResponses(Request r) {
        Account a = auth(r);
        return Reply.ok(obj("SettingQuickResponse", obj("common", obj("MemberID", a.memberId),
                "data", arr(map(a.quickResponses, q -> obj("ID", q.id, "Text", q.text))))));
    }

    private Reply clearRecents(Request r) {
        Account a = auth(r);
        JsonObject recents = o(r.json(), "SearchRecents");
        if (l(recents, "EntitiesCount", -1) < 0) {
            a.recents.clear();
        } else {
            for (JsonObject entity : a(recents, "Entities")) {
                a.recents.removeIf(x -> x.equalsIgnoreCase(s(entity, "Recent")));
            }
        }
        return Reply.done();
    }

    /** GET lists; POST creates; PUT updates (or creates) and DELETE removes the signature named by SignatureID or by "name". */
    private Reply signatures(Request r) {
        Account a = auth(r);
        JsonObject common = obj("MemberID", a.memberId);
        if (r.method.equals("GET")) {
            return Reply.ok(obj("SettingSignature", obj("common", common, "data", arr(map(a.signatures, this::signature)))));
        }
        JsonObject data = o(o(r.json(), "SettingSignature"), "data");
        Signature sig = null;
        if (r.method.equals("POST")) {
            sig = new Signature(MailState.uuid(), s(data, "Name"), s(data, "Text"), b(data, "IsRich"));
            a.signatures.add(sig);
        } else {
            for (Signature have : a.signatures) {
                boolean byId = !s(data, "SignatureID").isEmpty() && have.id.equalsIgnoreCase(s(data, "SignatureID"));
                String name = r.q("name").isEmpty() ? s(data, "Name") : r.q("name");
                if (byId || (sig == null && have.name.equals(name))) {
                    sig = have;
                }
            }
            if (sig == null && r.method.equals("PUT")) {
                // The app saves a new signature as one to update: PUT creates it.
                sig = new Signature(MailState.uuid(), s(data, "Name"), s(data, "Text"), b(data, "IsRich"));
                a.signatures.add(sig);
            } else if (sig == null) {
                throw new ApiError(404, "-404", "No signature " + r.q("name"));
            }
            if (r.method.equals("DELETE")) {
                a.signatures.remove(sig);
            } else {
                sig.name = s(data, "Name").isEmpty() ? sig.name : s(data, "Name");
                sig.text = s(data, "Text");
                sig.rich = b(data, "IsRich");
            }
        }
        return Reply.ok(obj("SettingSignature", obj("common", common, "data", signature(sig))));
    }

    private JsonObject signature(Signature s) {
        return obj("IsRich", s.rich, "Name", s.name, "SignatureID", s.id, "Text", s.text);
    }

    // ================================================================ message JSON and helpers

    /**
     * A message as the app's MessageAllAccModel. Lists and search (escaped=true) get name, subject
     * and recipients HTML-escaped twice and the snippet once, because the app decodes them so;
     * sync events (escaped=false) are read raw.
     */
    private JsonObject listEntry(Msg m, boolean escaped) {
        return obj("attach", !m.attachments.isEmpty(), "bcc", m.bcc, "cc", m.cc, "flag", m.flag, "flagged", m.flagged(),
                "folderId", m.folderId, "forwarded", m.forwarded, "fromEmail", m.fromEmail,
                "fromName", escaped ? esc(esc(m.fromName)) : m.fromName, "id", m.id, "priority", m.priority, "read", m.read,
                "received", m.received, "replied", m.replied, "snippet", escaped ? esc(m.snippet()) : m.snippet(),
                "subject", escaped ? esc(esc(m.subject)) : m.subject, "to", escaped ? esc(esc(m.to)) : m.to);
    }

    private static String draftOf(Msg m, String field) {
        String v = m.extra.get(field);
        return v == null ? "" : v;
    }

    private static String colorName(String code) {
        switch (code) {
            case "1": return "blue";
            case "2": return "green";
            case "3": return "yellow";
            case "4": return "red";
            default: return "";
        }
    }

    private static long usedKb(Iterable<Msg> messages) {
        long bytes = 0;
        for (Msg m : messages) {
            bytes += m.size();
        }
        return (bytes + 1023) / 1024;
    }

    private static String esc(String s) {
        return MailState.escapeHtml(s);
    }

    private static boolean contains(String haystack, String needle) {
        return haystack != null && haystack.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    private static String cut(String s, long limit) {
        return limit > 0 && s.length() > limit ? s.substring(0, (int) limit) : s;
    }

    /** Milliseconds (what some of the app's callers pass) to seconds. */
    private static long seconds(long t) {
        return t > 100_000_000_000L ? t / 1000 : t;
    }

    private static String date(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000));
    }

    private static String contentType(Part p) {
        boolean named = p.name != null && p.name.contains("/") && !p.name.equals("*/*");
        return named ? p.name : contentTypeOf(p.filename, p.contentType);
    }

    private static String contentTypeOf(String fileName, String fallback) {
        String guess = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        if (guess != null) {
            return guess;
        }
        return fallback == null || fallback.startsWith("multipart/") ? "application/octet-stream" : fallback;
    }

    private static <T> List<JsonElement> map(List<T> items, Function<T, JsonElement> f) {
        List<JsonElement> out = new ArrayList<>();
        for (T item : items) {
            out.add(f.apply(item));
        }
        return out;
    }
}
