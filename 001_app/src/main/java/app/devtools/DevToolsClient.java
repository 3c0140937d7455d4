/*
 * Fetches the list of debugging targets by sending plain HTTP over a local socket named after this
 * process's id. connect opens the socket and must run before listTargets, because the socket field
 * stays null until then. listTargets sends GET /json/list, parses the reply with HttpResponse and
 * passes its body, together with the open socket, to b_2.c.
 */
package app.devtools;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.vuplex.webview.b_2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;

public class DevToolsClient {

    private LocalSocket socket;

    private HttpResponse readResponse() throws IOException {
        return new HttpResponse(socket.getInputStream());
    }

    private HttpResponse sendGet(String path) throws IOException {
        // Only the request line and a blank line are sent, with no headers, and the reply is read
        // from the same socket right after.
        String request = "GET " + path + " HTTP/1.1\r\n\r\n";
        writeRequest(request);
        return readResponse();
    }

    private void writeRequest(String request) throws IOException {
        OutputStream output = socket.getOutputStream();
        output.write(request.getBytes());
    }

    public void connect() throws IOException {
        String socketName = "webview_devtools_remote_" + android.os.Process.myPid();
        socket = new LocalSocket();
        socket.connect(new LocalSocketAddress(socketName));
        // Both buffers are set to 500000 bytes after connecting.
        socket.setReceiveBufferSize(500000);
        socket.setSendBufferSize(500000);
    }

    public ArrayList<b_2> listTargets() throws IOException, JSONException {
        HttpResponse response = sendGet("/json/list");
        return b_2.c(response.getBody(), socket);
    }
}
