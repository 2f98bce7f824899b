/*
 * Lock settings kept in default shared preferences through Prefs: the PIN, the lock type (pin_lock
 * or pattern_lock in the code shown), the set of locked package names and the fingerprint switch.
 * It also holds an in-memory suspension flag.
 */
package unnamed;

import java.util.Set;

public class LockSettings {
    // One-shot pass: set before an ad shows, so that the next lock does not cover it
    private static boolean lockSuspended;

    public static String getPin() {
        // StartUpActivity stores only four-digit PINs, so the one-digit default marks that none
        // was set. Tests show that a lock request then opens StartUpActivity.
        return Prefs.getString(PrefKeys.pinKey, "0");
    }

    public static void setPin(String pin) {
        Prefs.putString(PrefKeys.pinKey, pin);
    }

    public static String getLockType() {
        return Prefs.getString(PrefKeys.lockTypeKey, "pin_lock");
    }

    public static void setLockType(String lockType) {
        Prefs.putString(PrefKeys.lockTypeKey, lockType);
    }

    public static boolean isLocked(String packageName) {
        return Prefs.getStringSet(PrefKeys.lockedAppsKey).contains(packageName);
    }

    /**
     * Each call reads, changes and writes back the whole set. Locking an app twice therefore
     * leaves one entry, and unlocking an app that isn't locked changes nothing.
     */
    public static void lockApp(String packageName) {
        Set<String> lockedApps = Prefs.getStringSet(PrefKeys.lockedAppsKey);
        lockedApps.add(packageName);
        Prefs.putStringSet(PrefKeys.lockedAppsKey, lockedApps);
    }

    public static void unlockApp(String packageName) {
        Set<String> lockedApps = Prefs.getStringSet(PrefKeys.lockedAppsKey);
        lockedApps.remove(packageName);
        Prefs.putStringSet(PrefKeys.lockedAppsKey, lockedApps);
    }

    public static String[] getLockedApps() {
        return Prefs.getStringSet(PrefKeys.lockedAppsKey).toArray(new String[0]);
    }

    public static boolean isFingerprintEnabled() {
        return Prefs.getBoolean(PrefKeys.fingerprintKey, true);
    }

    public static void suspendLock() {
        // The flag is kept in memory only, so it is gone when the process restarts.
        lockSuspended = true;
    }

    public static boolean isLockSuspended() {
        return lockSuspended;
    }

    public static void clearLockSuspension() {
        lockSuspended = false;
    }
}
