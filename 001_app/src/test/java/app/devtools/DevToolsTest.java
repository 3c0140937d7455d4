/*
 * Checks that HttpResponse reads a reply body by its Content-Length and gives a null body when
 * that header is absent, and that JavascriptBridge hands each posted message to its handler
 * unchanged.
 */
package app.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vuplex.webview.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DevToolsTest {

    private static HttpResponse read(String reply) throws Exception {
        return new HttpResponse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void replyBodyIsReadByContentLengthAndListsTargets() throws Exception {
        String body = "[{\"id\":\"1\",\"title\":\"ホーム\"},{\"id\":\"2\",\"title\":\"Café 🎮\"}]";
        // Content-Length counts UTF-8 bytes, not characters: "ホーム" alone is 3 characters but 9
        // bytes, and the emoji takes 4 bytes, so body.length() would cut the body short.
        int length = body.getBytes(StandardCharsets.UTF_8).length;
        // The status line after the body must stay unread, so the body has to end exactly
        // Content-Length bytes in.
        HttpResponse response = read("HTTP/1.1 200 OK\r\nContent-Type:application/json\r\nContent-Length:" + length
                + "\r\n\r\n" + body + "HTTP/1.1 200 OK\r\n");
        assertEquals(body, response.getBody());
        ArrayList<b_2> targets = b_2.c(response.getBody(), null);
        assertEquals(2, targets.size());
        assertEquals("Café 🎮", targets.get(1).target.getString("title"));

        assertNull(read("HTTP/1.1 204 No Content\r\nServer:devtools\r\n\r\n").getBody());
    }

    @Test
    public void javascriptBridgeHandsMessagesToItsHandler() {
        List<String> received = new ArrayList<>();
        new JavascriptBridge(received::add).postMessage("{\"type\":\"ready\"}");
        assertEquals(List.of("{\"type\":\"ready\"}"), received);
    }
}
