/*
 * Reports whether a fingerprint sensor exists; enrolled fingerprints aren't checked, and a null
 * manager counts as unsupported.
 */
package unnamed;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public class FingerprintSupport {
    public static boolean isSupported() {
        FingerprintManager fingerprintManager = (FingerprintManager) ContextProvider.context.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }
}
