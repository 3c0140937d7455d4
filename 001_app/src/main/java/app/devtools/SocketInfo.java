/*
 * Holds a socket name, a port and an optional path. flags always starts at 0 and has no setter,
 * and path stays null when the two-argument constructor is used.
 */
package app.devtools;

public class SocketInfo {

    private String socketName;

    private int flags;

    private int port;

    private String path;

    public SocketInfo(String socketName, int port) {
        this.socketName = socketName;
        this.flags = 0;
        this.port = port;
    }

    public SocketInfo(String socketName, int port, String path) {
        this.socketName = socketName;
        this.flags = 0;
        this.port = port;
        this.path = path;
    }

    public String getSocketName() {
        return socketName;
    }

    public int getFlags() {
        return flags;
    }

    public String getPath() {
        return path;
    }

    public int getPort() {
        return port;
    }
}
