package unnamed;

public class AdPolicy {
    // The stored purchase: nothing in the app sets it
    public static boolean isAdFree() {
        return Prefs.getBoolean(PrefKeys.adFreeKey, false);
    }
}
