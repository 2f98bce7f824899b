/*
 * Names of entries in default shared preferences; renaming one leaves the values already stored
 * under the old name unread.
 */
package unnamed;

public class PrefKeys {
    public static final String patternKey = "pattern";
    public static final String stealthModeKey = "stealth_mode";
    public static final String tactileFeedbackKey = "tactile_feedback";
    public static final String pinKey = "pin";
    public static final String lockTypeKey = "lock_type";
    public static final String lockedAppsKey = "locked_apps";
    public static final String fingerprintKey = "fingerprint";
    public static final String adFreeKey = "ad_free";
}
