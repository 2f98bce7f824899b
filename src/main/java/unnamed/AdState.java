/*
 * Ad counters shared across the process; AppTest resets both before each test.
 */
package unnamed;

public class AdState {
    public static boolean adPending;
    public static int unlockCount;
}
