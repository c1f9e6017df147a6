// Local stand-in for the mail service's REST API (a small test/dev server), not the real server.
package mailserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plumbing shared by the route classes: one parsed request, one reply, an error that carries
 * its own reply, and small JSON helpers (building objects and reading fields leniently).
 */
final class Http {

    private Http() {
    }

    /** One request. path is relative to the API prefix, without a leading slash ("mail/send"). */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> headers;
        final byte[] body;
        /** "http://127.0.0.1:port", for links the app downloads later. */
        final String origin;
        private JsonObject json;

        Request(String method, String path, String rawQuery, Map<String, String> headers, byte[] body, String origin) {
            this.method = method;
            this.path = path;
            this.query = parseQuery(rawQuery);
            this.headers = headers;
            this.body = body;
            this.origin = origin;
        }

        /** A query parameter, "" when absent. */
        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        String header(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : v;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object (lenient); an empty object when the body is empty or not an object. */
        JsonObject json() {
            if (json == null) {
                json = parseObject(text());
            }
            return json;
        }

        /** The parts of a multipart/form-data body. */
        List<Part> parts() {
            String type = header("Content-Type");
            int at = type.indexOf("boundary=");
            List<Part> parts = new ArrayList<>();
            if (at < 0) {
                return parts;
            }
            String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int end = next - 2; // CRLF before the next delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > end) {
                    break;
                }
                Part part = new Part();
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attribute(line, "name");
                        part.filename = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end));
                parts.add(part);
                pos = next;
            }
            return parts;
        }
    }

    /** One part of a multipart body. filename is null for plain fields. */
    static final class Part {
        String name;
        String filename;
        String contentType = "application/octet-stream";
        byte[] data = new byte[0];

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A reply: status, content type and bytes. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply ok(JsonElement body) {
            return json(200, body);
        }

        static Reply created(JsonElement body) {
            return json(201, body);
        }

        /** 200 with an empty JSON object, for calls the app reads as Call&lt;Void&gt;. */
        static Reply done() {
            return json(200, new JsonObject());
        }
    }

    /** Thrown by a route to answer with an error status and body. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Reply reply;

        ApiError(int status, String code, String description) {
            super(status + " " + code + " " + description);
            this.reply = Reply.json(status, obj("apiError", obj("Code", code, "Description", description)));
        }

        ApiError(Reply reply) {
            super("status " + reply.status);
            this.reply = reply;
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    /** A JSON object from name/value pairs; values may be String, Number, Boolean, JsonElement, a Collection of those, or null (left out). */
    static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            if (nameValues[i + 1] != null) {
                o.add((String) nameValues[i], element(nameValues[i + 1]));
            }
        }
        return o;
    }

    static JsonArray arr(Collection<?> values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            a.add(element(v));
        }
        return a;
    }

    static JsonElement element(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof String) {
            return new JsonPrimitive((String) v);
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Collection) {
            return arr((Collection<?>) v);
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(true);
            JsonElement e = JsonParser.parseReader(reader);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A member as text ("" when absent or null); numbers and booleans are given as text too. */
    static String s(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String name, long fallback) {
        String v = s(o, name).trim();
        try {
            return v.isEmpty() ? fallback : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean b(JsonObject o, String name) {
        String v = s(o, name).trim();
        return v.equalsIgnoreCase("true") || v.equals("1");
    }

    /** A member object, or an empty object. */
    static JsonObject o(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The objects of a member array, or an empty list. */
    static List<JsonObject> a(JsonObject o, String name) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    list.add(item.getAsJsonObject());
                }
            }
        }
        return list;
    }

    static long parseLong(String v, long fallback) {
        try {
            return v == null || v.trim().isEmpty() ? fallback : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- internals

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.putIfAbsent(name, value);
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith(name + "=")) {
                String v = p.substring(name.length() + 1).trim();
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
