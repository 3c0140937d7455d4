// Stand-in for the app-protection loader (util001.framework.load). The real one prepares protected
// code when the app starts; here all code is on the class path, so entry() has nothing to load.
package util001.framework;

public final class load {
    public static void entry() {
    }
}
