/*
 * Process-wide package names for the current session, with "none" meaning unset.
 */
package unnamed;

public class AppSession {
    public static String launchedPackage = "none";
    public static String lockedPackage = "none";
    public static String unlockedPackage = "none";
    public static String unlockToken = "none";
    public static String interruptingPackage = "none";
}
