// Part of the backend stand-in: one parsed request.
package backend;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: query string, url-encoded form and multipart text parts merged into params
 * (a repeated key such as interest[] is joined with ","); multipart file parts in files.
 */
public final class Req {
    public final String method, path, rest;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The query string alone (Volley's session: access_token, server_key), as a form field may carry another token. */
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    private final Store store;

    Req(Store store, String method, String path, String rest, String query, String contentType, byte[] body) {
        this.store = store;
        this.method = method;
        this.path = path;
        this.rest = rest;
        parseForm(query);
        this.query.putAll(params);
        String ct = contentType == null ? "" : contentType;
        if (ct.startsWith("multipart/")) {
            parseMultipart(ct, body);
        } else if (body.length > 0 && !ct.contains("json")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /** param or def when absent/empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /**
     * The user acting: the session of access_token + server_key (Volley query string, else Retrofit fields),
     * else, when no access_token is sent at all, the logged_id field (calls that carry none, e.g. getViewedDetails).
     */
    public Store.User user() {
        Store.User u = store.userBySession(query.get("access_token"), query.get("server_key"));
        if (u == null) u = store.userBySession(param("access_token"), param("server_key"));
        boolean tokenSent = !param("access_token", "").isEmpty();
        if (u == null && !tokenSent && param("logged_id") != null) u = store.user(param("logged_id"));
        return u == null || u.deleted ? null : u;
    }

    private void put(String k, String v) {
        String old = params.get(k);
        if (old != null && k.endsWith("[]")) v = old + "," + v;
        else if (old != null && !old.isEmpty() && v.isEmpty()) return;
        params.put(k, v);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = dec(i < 0 ? pair : pair.substring(0, i));
            put(k, i < 0 ? "" : dec(pair.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(String ct, byte[] body) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4, dataEnd = next - 2; // part ends with CRLF before delimiter
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(body, dataStart, Math.max(0, dataEnd - dataStart));
            String name = headerValue(headers, "name"), filename = headerValue(headers, "filename");
            String partType = null;
            for (String h : headers.split("\r\n")) {
                if (h.toLowerCase().startsWith("content-type:")) partType = h.substring(13).trim();
            }
            if (name != null) {
                if (filename != null) files.put(name, new Upload(filename, partType, data.toByteArray()));
                else put(name, new String(data.toByteArray(), StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        int e = headers.indexOf('"', s);
        return e < 0 ? null : headers.substring(s, e);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
