/*
 * Parses one HTTP response from a stream, reading in order the status line, then header lines up
 * to the first blank line, then a body. The body is read only when a Content-Length header is
 * present, and otherwise getBody returns null.
 */
package app.devtools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import util001.framework.init.Constants;

public class HttpResponse {

    private String body = null;
    private HashMap<String, String> headers;

    public HttpResponse(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        readStatusCode(reader);
        headers = readHeaders(reader);
        // The lookup uses the exact key, so only a header spelled Content-Length causes the body
        // to be read.
        String contentLength = headers.get("Content-Length");
        if (contentLength != null) {
            body = readBody(reader, Integer.parseInt(contentLength));
        }
    }

    private String readBody(BufferedReader reader, int contentLength) throws IOException {
        StringBuilder body = new StringBuilder();
        int bytesInCharacter = 0;
        // Content-Length counts UTF-8 bytes, so count the encoded size of each character read
        while (bytesInCharacter < contentLength) {
            int c = reader.read();
            // A character outside the basic plane comes as two surrogates: read it whole, 4 bytes
            if (Character.isHighSurrogate((char) c)) {
                c = Character.toCodePoint((char) c, (char) reader.read());
            }
            String character = new String(Character.toChars(c));
            // For Content-Length 3 and the body "aé", 'a' adds 1 and 'é' adds 2, so the count
            // reaches 3 and the loop ends.
            bytesInCharacter += character.getBytes("UTF-8").length;
            body.append(character);
        }
        return body.toString();
    }

    private HashMap<String, String> readHeaders(BufferedReader reader) throws IOException {
        HashMap<String, String> headers = new HashMap<>();
        for (String line = reader.readLine(); line != null && line.trim().length() > 0; line = reader.readLine()) {
            // The text before the first colon becomes the key. The text after it, up to any second
            // colon, becomes the value, and a leading space is kept.
            String[] nameValue = line.split(":");
            headers.put(nameValue[0], nameValue[1]);
        }
        return headers;
    }

    private int readStatusCode(BufferedReader reader) throws IOException {
        String statusLine = reader.readLine();
        // The line is split on Constants.STATUS_LINE_SEPARATOR and its second piece is parsed as
        // the code, so a non-numeric piece throws NumberFormatException.
        String[] statusLineParts = statusLine.split(Constants.STATUS_LINE_SEPARATOR);
        return Integer.parseInt(statusLineParts[1]);
    }

    public String getBody() {
        return body;
    }
}
