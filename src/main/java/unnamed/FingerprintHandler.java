/*
 * Runs one fingerprint authentication and turns its outcome into broadcasts limited to this app.
 * Success sends FINGERPRINT_SUCCESFULL; a failure, error or help hint sends FINGERPRINT_WRONG with
 * a message extra. Tests show the lock screen showing that message and unlocking on success.
 * stopAuth does nothing until a startAuth has run.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.lorvaria.applock.R;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    /**
     * The signal is static so stopAuth can cancel without the handler instance. Each startAuth
     * replaces it, so only the latest attempt is cancelled.
     */
    private static CancellationSignal cancellationSignal;
    private final Context context;

    public FingerprintHandler(Context context) {
        this.context = context;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public static void stopAuth() {
        if (cancellationSignal != null)
            cancellationSignal.cancel();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        context.sendBroadcast(new Intent("FINGERPRINT_SUCCESFULL").setPackage(context.getPackageName()));
    }

    @Override
    public void onAuthenticationFailed() {
        sendWrong(context.getString(R.string.fingerprint_not_recognised));
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence message) {
        sendWrong(message);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence message) {
        // Help hints go out as FINGERPRINT_WRONG too.
        sendWrong(message);
    }

    private void sendWrong(CharSequence message) {
        context.sendBroadcast(new Intent("FINGERPRINT_WRONG").putExtra("message", message.toString()).setPackage(context.getPackageName()));
    }
}
