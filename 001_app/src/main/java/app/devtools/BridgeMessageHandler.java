package app.devtools;

/**
 * Receiver of strings posted from page JavaScript.
 */
public interface BridgeMessageHandler {
    /**
     * Handles a message posted from JavaScript through the bridge.
     * @param message The message string posted from JavaScript.
     */
    void handleBridgeMessage(String message);
}
