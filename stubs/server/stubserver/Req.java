package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

/**
 * Part of the stand-in for the app's server (see StandInServer): one request as the app sends it
 * (query string, url-encoded form or the multipart/form-data that loopj's RequestParams writes) and
 * the reply to it.
 */
final class Req {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    final HttpExchange ex;
    /** Query parameters, form fields and multipart text fields. */
    final Map<String, String> params = new LinkedHashMap<String, String>();
    /** Every multipart part by name, as sent. */
    final Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
    final byte[] body;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        parseQuery(ex.getRequestURI().getRawQuery());
        body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(type);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8));
        }
    }

    String get(String name) {
        String v = params.get(name);
        if (v == null && parts.containsKey(name)) {
            v = new String(parts.get(name), StandardCharsets.UTF_8);
        }
        return v;
    }

    String get(String name, String def) {
        String v = get(name);
        return v == null ? def : v;
    }

    long num(String name) {
        try {
            return Long.parseLong(get(name).trim());
        } catch (Exception e) {
            return (long) dbl(name);
        }
    }

    int integer(String name) {
        return (int) num(name);
    }

    double dbl(String name) {
        try {
            return Double.parseDouble(get(name).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A multipart part's bytes (a stream or file part), or null. */
    byte[] part(String name) {
        return parts.get(name);
    }

    /**
     * A JSON object sent in the named part; when there is no such part, the whole body if it is
     * JSON, else the request's fields as an object.
     */
    JsonObject jsonPart(String name) {
        byte[] b = parts.get(name);
        if (b == null && parts.isEmpty() && body.length > 0 && body[0] == '{') {
            b = body;
        }
        if (b != null) {
            JsonElement e = JsonParser.parseString(new String(b, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    /** A JSON object of key, value pairs in order. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    void json(Object reply) throws IOException {
        String s = reply instanceof String ? (String) reply : GSON.toJson(reply);
        send(200, s.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    void bytes(byte[] reply, String type) throws IOException {
        send(200, reply, type);
    }

    void send(int code, byte[] reply, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply);
        out.close();
    }

    private void parseQuery(String q) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            s = URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // a raw '%' the app did not encode: the value stays as sent
        }
        return s;
    }

    private void parseMultipart(String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                parts.put(name.group(1), content);
                if (!FILENAME.matcher(head).find()) {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
