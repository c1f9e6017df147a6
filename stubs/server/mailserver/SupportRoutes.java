// Local stand-in for the mail service's REST API (a small test/dev server), not the real server.
package mailserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mailserver.Http.ApiError;
import mailserver.Http.Reply;
import mailserver.Http.Request;
import mailserver.MailState.Blob;
import mailserver.MailState.HelpArticle;
import mailserver.MailState.HelpCategory;
import mailserver.MailState.HelpSection;
import mailserver.MailState.SupportComment;
import mailserver.MailState.SupportRequest;
import mailserver.MailState.SupportUser;

import static mailserver.Http.arr;
import static mailserver.Http.o;
import static mailserver.Http.obj;
import static mailserver.Http.s;

/**
 * The help center and support desk the app's Zendesk client calls under the same base URL
 * (paths of com.zendesk.sdk.network.*Service): SDK settings, access tokens, help center
 * categories / sections / articles, support requests and their comments, uploads, the end user
 * and push registration. JSON names are lower_case_with_underscores, as that client reads them.
 * Calls other than settings, access and the help center need "Authorization: Bearer &lt;token&gt;"
 * with a token from access/sdk/*.
 */
final class SupportRoutes {

    private static final Pattern SECTIONS = Pattern.compile("api/v2/help_center/([^/]+)/categories/(\\d+)/sections\\.json");
    private static final Pattern ARTICLE = Pattern.compile("api/v2/help_center/([^/]+)/articles/(\\d+)\\.json");
    private static final Pattern TREE = Pattern.compile("hc/api/mobile/([^/]+)/article_tree\\.json");
    private static final Pattern SETTINGS = Pattern.compile("api/mobile/sdk/settings/([^/]+)\\.json");
    private static final Pattern REQUEST = Pattern.compile("api/mobile/requests/([^/]+)\\.json");
    private static final Pattern COMMENTS = Pattern.compile("api/mobile/requests/([^/]+)/comments\\.json");
    private static final Pattern UPLOAD = Pattern.compile("api/mobile/uploads/([^/]+?)(\\.json|/content)");
    private static final Pattern PUSH_DEVICE = Pattern.compile("api/mobile/push_notification_devices/([^/]+)\\.json");

    private final MailState st;

    SupportRoutes(MailState state) {
        this.st = state;
    }

    Reply handle(Request r) {
        String route = r.method + " " + r.path;
        Matcher m;
        switch (route) {
            case "POST access/sdk/anonymous":
            case "POST access/sdk/jwt": return accessToken(r);
            case "POST api/mobile/requests.json": return createRequest(r);
            case "GET api/mobile/requests.json": return listRequests(r);
            case "POST api/mobile/uploads.json": return upload(r);
            case "GET api/mobile/users/me.json": return Reply.ok(obj("user", user(user(r))));
            case "PUT api/mobile/users/me.json": return setUserFields(r);
            case "GET api/mobile/user_fields.json": return userFields(r);
            case "POST api/mobile/user_tags.json": return addTags(r);
            case "DELETE api/mobile/user_tags/destroy_many.json": return deleteTags(r);
            case "POST api/mobile/push_notification_devices.json": return registerPush(r);
            default:
        }
        if (r.method.equals("GET") && (m = SECTIONS.matcher(r.path)).matches()) {
            return sections(m.group(1), Long.parseLong(m.group(2)));
        }
        if (r.method.equals("GET") && (m = ARTICLE.matcher(r.path)).matches()) {
            return article(m.group(1), Long.parseLong(m.group(2)));
        }
        if (r.method.equals("GET") && (m = TREE.matcher(r.path)).matches()) {
            return articleTree(r);
        }
        if (r.method.equals("GET") && (m = SETTINGS.matcher(r.path)).matches()) {
            return settings(r);
        }
        if ((m = COMMENTS.matcher(r.path)).matches() && r.method.equals("GET")) {
            SupportRequest request = request(r, m.group(1));
            return Reply.ok(obj("comments", arr(map(request.comments, this::comment))));
        }
        if ((m = REQUEST.matcher(r.path)).matches() && (r.method.equals("GET") || r.method.equals("PUT"))) {
            return r.method.equals("GET") ? Reply.ok(obj("request", request(request(r, m.group(1))))) : addComment(r, m.group(1));
        }
        if ((m = UPLOAD.matcher(r.path)).matches()) {
            Blob b = st.supportUploads.get(m.group(1));
            if (b == null) {
                throw new ApiError(404, "RecordNotFound", "No upload " + m.group(1));
            }
            if (r.method.equals("DELETE")) {
                user(r);
                st.supportUploads.remove(m.group(1));
                return Reply.done();
            }
            return new Reply(200, b.contentType, b.data);
        }
        if ((m = PUSH_DEVICE.matcher(r.path)).matches() && r.method.equals("DELETE")) {
            user(r).fields.remove("push:" + m.group(1));
            return Reply.done();
        }
        throw new ApiError(404, "-404", "No endpoint " + route);
    }

    // ================================================================ settings and access

    /** Help center on, in the locale the client asks for, with the authentication the state names. */
    private Reply settings(Request r) {
        String locale = r.header("Accept-Language").isEmpty() ? "en-us" : r.header("Accept-Language");
        return Reply.ok(obj("sdk", obj("authentication", st.supportAuthentication,
                "help_center", obj("enabled", !st.helpCategories().isEmpty(), "locale", locale),
                "conversations", obj("enabled", true))));
    }

    private Reply accessToken(Request r) {
        JsonObject identity = o(r.json(), "user");
        boolean jwt = r.path.endsWith("jwt");
        if (jwt && s(identity, "token").isEmpty()) {
            throw new ApiError(401, "Unauthorized", "No JWT");
        }
        SupportUser u = st.supportUserFor(s(identity, "sdk_guid"), s(identity, "email"), jwt ? s(identity, "token") : "");
        if (!s(identity, "name").isEmpty()) {
            u.name = s(identity, "name");
        }
        return Reply.ok(obj("authentication", obj("access_token", u.accessToken, "user_id", String.valueOf(u.id))));
    }

    private SupportUser user(Request r) {
        String header = r.header("Authorization");
        String token = header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : header.trim();
        SupportUser u = st.supportUser(token);
        if (u == null) {
            throw new ApiError(401, "Unauthorized", "No valid access token");
        }
        return u;
    }

    // ================================================================ help center

    private Reply sections(String locale, long categoryId) {
        boolean known = false;
        for (HelpCategory c : st.helpCategories()) {
            known |= c.id == categoryId;
        }
        if (!known) {
            throw new ApiError(404, "RecordNotFound", "No category " + categoryId);
        }
        List<JsonElement> out = new ArrayList<>();
        for (HelpSection s : st.helpSections()) {
            if (s.categoryId == categoryId) {
                out.add(obj("id", s.id, "name", s.name, "description", s.description, "category_id", s.categoryId,
                        "locale", locale, "html_url", "/hc/" + locale + "/sections/" + s.id));
            }
        }
        return Reply.ok(obj("sections", arr(out)));
    }

    private Reply article(String locale, long id) {
        for (HelpArticle a : st.helpArticles()) {
            if (a.id == id) {
                return Reply.ok(obj("article", obj("id", a.id, "title", a.title, "body", a.body, "section_id", a.sectionId,
                        "html_url", "/hc/" + locale + "/articles/" + a.id, "locale", locale, "label_names", arr(a.labels))));
            }
        }
        throw new ApiError(404, "RecordNotFound", "No article " + id);
    }

    /** Categories, sections and articles, narrowed by category_ids / section_ids / article_labels; "limit" articles per section. */
    private Reply articleTree(Request r) {
        Set<String> categoryIds = ids(r.q("category_ids"));
        Set<String> sectionIds = ids(r.q("section_ids"));
        Set<String> labels = ids(r.q("article_labels"));
        long limit = Http.parseLong(r.q("limit"), 5);
        JsonArray categories = new JsonArray();
        JsonArray sections = new JsonArray();
        JsonArray articles = new JsonArray();
        for (HelpCategory c : st.helpCategories()) {
            if (!categoryIds.isEmpty() && !categoryIds.contains(String.valueOf(c.id))) {
                continue;
            }
            categories.add(obj("id", c.id, "name", c.name));
            for (HelpSection s : st.helpSections()) {
                if (s.categoryId != c.id || (!sectionIds.isEmpty() && !sectionIds.contains(String.valueOf(s.id)))) {
                    continue;
                }
                int count = 0;
                for (HelpArticle a : st.helpArticles()) {
                    boolean labelled = labels.isEmpty() || a.labels.stream().anyMatch(labels::contains);
                    if (a.sectionId == s.id && labelled) {
                        if (count < limit) {
                            articles.add(obj("id", a.id, "section_id", a.sectionId, "title", a.title));
                        }
                        count++;
                    }
                }
                sections.add(obj("id", s.id, "category_id", s.categoryId, "name", s.name, "article_count", count));
            }
        }
        return Reply.ok(obj("categories", categories, "sections", sections, "articles", articles));
    }

    // ================================================================ support requests

    private Reply createRequest(Request r) {
        SupportUser u = user(r);
        JsonObject in = o(r.json(), "request");
        JsonObject comment = o(in, "comment");
        String description = s(comment, "value");
        String subject = s(in, "subject").isEmpty() ? firstLine(description) : s(in, "subject");
        SupportRequest request = st.addSupportRequest(u, subject, description);
        for (JsonElement tag : tags(in)) {
            request.tags.add(tag.getAsString());
        }
        for (Map.Entry<String, JsonElement> e : o(in, "metadata").entrySet()) {
            request.metadata.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        request.comments.add(newComment(u, comment));
        return Reply.created(obj("request", request(request)));
    }

    private Reply listRequests(Request r) {
        SupportUser u = user(r);
        Set<String> statuses = ids(r.q("status"));
        List<JsonElement> out = new ArrayList<>();
        for (SupportRequest request : st.supportRequests()) {
            if (request.userId == u.id && (statuses.isEmpty() || statuses.contains(request.status))) {
                out.add(request(request));
            }
        }
        return Reply.ok(obj("requests", arr(out)));
    }

    private Reply addComment(Request r, String id) {
        SupportUser u = user(r);
        SupportRequest request = request(r, id);
        request.comments.add(newComment(u, o(o(r.json(), "request"), "comment")));
        request.updated = MailState.now();
        if (request.status.equals("solved")) {
            request.status = "open";
        }
        return Reply.ok(obj("request", request(request)));
    }

    /** The caller's own request. */
    private SupportRequest request(Request r, String id) {
        SupportUser u = user(r);
        SupportRequest request = st.supportRequest(id);
        if (request == null || request.userId != u.id) {
            throw new ApiError(404, "RecordNotFound", "No request " + id);
        }
        return request;
    }

    private SupportComment newComment(SupportUser u, JsonObject comment) {
        SupportComment c = new SupportComment(st.nextId(), u.id, s(comment, "value"));
        JsonElement uploads = comment.get("uploads");
        if (uploads != null && uploads.isJsonArray()) {
            uploads.getAsJsonArray().forEach(token -> c.uploads.add(token.getAsString()));
        }
        return c;
    }

    private JsonObject request(SupportRequest r) {
        return obj("id", String.valueOf(r.id), "subject", r.subject, "description", r.description, "status", r.status,
                "created_at", date(r.created), "updated_at", date(r.updated), "comment_count", r.comments.size());
    }

    private JsonObject comment(SupportComment c) {
        return obj("id", c.id, "body", c.body, "author_id", c.authorId, "created_at", date(c.created));
    }

    // ================================================================ uploads, user, push

    /** The raw body is the file; "filename" names it. */
    private Reply upload(Request r) {
        user(r);
        String name = r.q("filename").isEmpty() ? "upload" : r.q("filename");
        String type = URLConnection.guessContentTypeFromName(name);
        Blob b = st.newBlob(name, type != null ? type : r.header("Content-Type"), r.body);
        String token = UUID.randomUUID().toString().replace("-", "");
        st.supportUploads.put(token, b);
        return Reply.created(obj("upload", obj("token", token, "attachment", obj("id", st.nextId(), "file_name", b.name,
                "content_url", r.origin + "/api/mobile/uploads/" + token + "/content", "content_type", b.contentType,
                "size", (long) b.data.length))));
    }

    private JsonObject user(SupportUser u) {
        JsonObject fields = new JsonObject();
        u.fields.forEach((k, v) -> {
            if (!k.startsWith("push:")) {
                fields.addProperty(k, v);
            }
        });
        return obj("id", u.id, "name", u.name, "email", u.email, "tags", arr(u.tags), "user_fields", fields);
    }

    private Reply setUserFields(Request r) {
        SupportUser u = user(r);
        for (Map.Entry<String, JsonElement> e : o(o(r.json(), "user"), "user_fields").entrySet()) {
            u.fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        return Reply.ok(obj("user", user(u)));
    }

    /** The fields the user has values for, as field definitions. */
    private Reply userFields(Request r) {
        SupportUser u = user(r);
        List<JsonElement> out = new ArrayList<>();
        long id = 1;
        for (String key : u.fields.keySet()) {
            if (!key.startsWith("push:")) {
                out.add(obj("id", id++, "key", key, "title", key, "description", "", "type", "text"));
            }
        }
        return Reply.ok(obj("user_fields", arr(out)));
    }

    private Reply addTags(Request r) {
        SupportUser u = user(r);
        for (JsonElement tag : tags(r.json())) {
            if (!u.tags.contains(tag.getAsString())) {
                u.tags.add(tag.getAsString());
            }
        }
        return Reply.ok(obj("user", user(u)));
    }

    private Reply deleteTags(Request r) {
        SupportUser u = user(r);
        u.tags.removeAll(ids(r.q("tags")));
        return Reply.ok(obj("user", user(u)));
    }

    private Reply registerPush(Request r) {
        SupportUser u = user(r);
        JsonObject device = o(r.json(), "push_notification_device");
        String identifier = s(device, "identifier");
        long id = st.nextId();
        u.fields.put("push:" + identifier, String.valueOf(id));
        return Reply.created(obj("push_notification_device", obj("id", id, "identifier", identifier,
                "url", r.origin + "/api/mobile/push_notification_devices/" + identifier + ".json")));
    }

    // ================================================================ helpers

    private static JsonArray tags(JsonObject o) {
        JsonElement tags = o.get("tags");
        return tags != null && tags.isJsonArray() ? tags.getAsJsonArray() : new JsonArray();
    }

    private static Set<String> ids(String commaList) {
        Set<String> out = new LinkedHashSet<>();
        for (String piece : Arrays.asList(commaList.split(","))) {
            if (!piece.trim().isEmpty()) {
                out.add(piece.trim());
            }
        }
        return out;
    }

    private static String firstLine(String text) {
        String line = text.split("\n", 2)[0].trim();
        return line.length() > 60 ? line.substring(0, 60) : line;
    }

    private static String date(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000));
    }

    private static <T> List<JsonElement> map(List<T> items, java.util.function.Function<T, JsonElement> f) {
        List<JsonElement> out = new ArrayList<>();
        for (T item : items) {
            out.add(f.apply(item));
        }
        return out;
    }
}
