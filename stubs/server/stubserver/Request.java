// Stands in for the app's PHP backend: what PHP hands its scripts as $_POST/$_GET and $_FILES,
// read from an application/x-www-form-urlencoded or multipart/form-data body and the query string.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {

    /** One uploaded file of a multipart body. */
    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]*)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^;\"\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    final Map<String, String> fields = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();

    Request(String rawQuery, String contentType, byte[] body) {
        if (rawQuery != null) urlEncoded(rawQuery, StandardCharsets.UTF_8);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            Matcher m = BOUNDARY.matcher(contentType);
            if (m.find()) multipart(body, m.group(1) != null ? m.group(1) : m.group(2));
        } else if (body.length > 0) {
            // Query and body fields land in the one map, and a body field overwrites a query field
            // of the same name. PHP instead keeps them apart in $_GET and $_POST. The body is also
            // read here whatever the request method is.
            urlEncoded(new String(body, StandardCharsets.ISO_8859_1), charset(contentType));
        }
    }

    /** The field's value, "" when it was not sent (PHP scripts read missing fields as empty). */
    String get(String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    private static Charset charset(String contentType) {
        Matcher m = CHARSET.matcher(contentType == null ? "" : contentType);
        try {
            if (m.find()) return Charset.forName(m.group(1));
        } catch (RuntimeException e) {
            // an unknown charset name reads as UTF-8
        }
        return StandardCharsets.UTF_8;
    }

    private void urlEncoded(String text, Charset charset) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // Names are stored exactly as sent, and multipart parts below do the same. PHP instead
            // turns dots and spaces in a name into underscores, and collects names ending in []
            // into arrays.
            fields.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
        }
    }

    /**
     * Splits the body at each "--boundary" line; every part has headers, a blank line and its
     * content. A part with a filename is a file, any other part a field.
     */
    private void multipart(byte[] body, String boundary) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersStart = indexOf(body, new byte[]{'\r', '\n'}, pos) + 2;
            int headersEnd = indexOf(body, new byte[]{'\r', '\n', '\r', '\n'}, headersStart);
            int end = indexOf(body, delimiter, headersEnd < 0 ? headersStart : headersEnd);
            if (headersStart < 2 || headersEnd < 0 || end < 0) return;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            String disposition = "";
            String partType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) disposition = line;
                else if (lower.startsWith("content-type:")) partType = line;
            }
            Matcher name = NAME.matcher(disposition);
            if (name.find()) {
                Matcher filename = FILENAME.matcher(disposition);
                if (filename.find())
                    files.put(name.group(1), new Upload(filename.group(1), content));
                else
                    fields.put(name.group(1), new String(content, charset(partType)));
            }
            pos = end + delimiter.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
