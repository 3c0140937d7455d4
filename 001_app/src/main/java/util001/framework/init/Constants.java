package util001.framework.init;

/**
 * Settings of the DevTools client.
 */
public final class Constants {
    /** Separates the parts of an HTTP status line, as in "HTTP/1.1 200 OK". */
    public static final String STATUS_LINE_SEPARATOR = " ";
}
