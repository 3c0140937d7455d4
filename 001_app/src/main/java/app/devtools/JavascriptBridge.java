/*
 * Forwards each string that page JavaScript passes to postMessage, unchanged, to the handler given
 * at construction.
 */
package app.devtools;

import android.webkit.JavascriptInterface;

public class JavascriptBridge {
    BridgeMessageHandler handler;

    public JavascriptBridge(BridgeMessageHandler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        handler.handleBridgeMessage(message);
    }
}
