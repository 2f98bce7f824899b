/*
 * Draws the lock screen as a full-screen overlay over a locked app and removes it once the user
 * passes a pattern, PIN or fingerprint check. All setup happens in onCreate. It reads the package
 * from the shared ServiceIntents.lockService intent, builds the layout that LockSettings selects,
 * may start fingerprint authentication and registers a receiver for its result broadcasts. It then
 * adds the view unless a one-time suspension is pending. A passed check calls onUnlocked, which
 * removes the overlay and sets the session's unlock token so the foreground monitor lets that app
 * through.
 */
package com.lorvaria.applock.Engine.lock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorvaria.applock.Activities.ResetPatternActivity;
import com.lorvaria.applock.Activities.StartUpActivity;
import com.lorvaria.applock.AppClass;
import com.lorvaria.applock.LockSystem.lockpattern.widget.LockPatternView;
import com.lorvaria.applock.LockSystem.pin.PinView;
import com.lorvaria.applock.R;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import unnamed.AppInfoLoader;
import unnamed.AppSession;
import unnamed.AppUtils;
import unnamed.FingerprintHandler;
import unnamed.FingerprintSupport;
import unnamed.LockSettings;
import unnamed.PatternCodec;
import unnamed.PermissionState;
import unnamed.PrefKeys;
import unnamed.Prefs;
import unnamed.ServiceIntents;

public class LockService extends Service {
    /**
     * Built once in onCreate and used for the single addView call.
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * Copied from the shared intent in onCreate; it chooses the icon and label shown on the lock
     * screen.
     */
    private String lockedPackage = "";
    private WindowManager windowManager;
    /**
     * Root of the layout that onCreate inflated; dismissLock removes it from the window manager.
     */
    private View lockView;

    /**
     * The pattern-mode views below are assigned only when the lock type is pattern.
     */
    private LockPatternView patternView;
    private ImageView appIconView;
    private TextView appNameView;
    private RelativeLayout appInfoLayout;

    /**
     * The PIN-mode views are assigned only when the lock type is PIN.
     */
    private PinView pinView;
    private ImageView pinIconView;
    private TextView pinAppNameView;

    /**
     * The key store, generator and cipher are filled by createFingerprintKey and then
     * initFingerprintCipher, in that order. The cipher, wrapped in cryptoObject, backs the
     * fingerprint session.
     */
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;

    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;

    private ImageView fingerprintIcon;
    private TextView fingerprintText;
    /**
     * Status text for the fingerprint area. It starts as the scan prompt, and initFingerprint
     * replaces it with the reason fingerprint cannot be used. registerFingerprintReceiver copies
     * it to the view, so that method must run after initFingerprint and after the views exist.
     */
    private String fingerprintMessage;

    /**
     * Created and registered for every lock type; onDestroy unregisters it.
     */
    private BroadcastReceiver fingerprintReceiver;

    private final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStarted() {
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // The drawn cells are encoded and compared as a string with the stored pattern; when
            // no pattern is stored, the comparison is made against "none".
            if (Prefs.getString(PrefKeys.patternKey, "none").equals(PatternCodec.encodePattern(pattern)))
                onUnlocked();
            else {
                try {
                    // Shakes the app info block after a wrong pattern. Any failure is swallowed so
                    // that the pattern is still cleared.
                    YoYo.with(Techniques.Swing)
                            .duration(500L)
                            .playOn(lockView.findViewById(R.id.ddPatternAppInfo));
                } catch (Exception ignored) {
                }
                patternView.clearPattern();
            }
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }
    };
    private final Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            patternView.clearPattern();
            patternListener.onPatternCleared();
        }
    };

    /**
     * Removes the overlay first; the broadcast then sets the unlock token that the foreground
     * monitor checks on its next event.
     */
    private void onUnlocked() {
        dismissLock();
        broadcastUnlocked();
    }

    /**
     * Listens for fingerprint results while the lock is shown. When fingerprint is unsupported or
     * disabled, it hides the fingerprint widgets and moves the app icon from the top to the centre
     * of its parent.
     */
    private void registerFingerprintReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("FINGERPRINT_SUCCESFULL");
        filter.addAction("FINGERPRINT_WRONG");

        try {
            fingerprintText.setText(fingerprintMessage);
            if (!FingerprintSupport.isSupported() || !LockSettings.isFingerprintEnabled()) {
                fingerprintText.setVisibility(View.GONE);
                fingerprintIcon.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) appIconView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                appIconView.setLayoutParams(params);
            }
        } catch (Exception ignored) {
        }

        fingerprintReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions are matched exactly as they are spelled in the filter above.
                switch (intent.getAction()) {
                    case "FINGERPRINT_SUCCESFULL":
                        onUnlocked();
                        break;
                    case "FINGERPRINT_WRONG":
                        try {
                            // A failed scan only updates the status text with the broadcast's
                            // message; the lock stays in place.
                            fingerprintText.setText(intent.getStringExtra("message"));
                        } catch (Exception ignored) {
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        try {
            // On Android 13 and later the receiver is registered as not exported. Earlier versions
            // instead allow only senders that hold the app's private permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(fingerprintReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                registerReceiver(fingerprintReceiver, filter, AppClass.PRIVATE_PERMISSION, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads stealth mode (off by default) and tactile feedback (on by default) into the pattern
     * view.
     */
    private void applyPatternSettings() {
        patternView.setInStealthMode(Prefs.getBoolean(PrefKeys.stealthModeKey, false));
        patternView.setTactileFeedbackEnabled(Prefs.getBoolean(PrefKeys.tactileFeedbackKey, true));
    }

    /**
     * Stops the service and removes the overlay. Errors are caught and logged, so it can run
     * twice, once from onUnlocked and again from onDestroy, even when the view was never added.
     */
    private void dismissLock() {
        try {
            this.stopSelf();
            this.stopService(ServiceIntents.lockService);
            windowManager.removeViewImmediate(lockView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The session's lockedPackage, set by the monitor when it started this service, is copied into
     * both unlockedPackage and unlockToken.
     */
    private void broadcastUnlocked() {
        Intent intent = new Intent("applocker.unlocked");

        intent.putExtra("unlocked_app", AppSession.lockedPackage);
        AppSession.unlockedPackage = AppSession.lockedPackage;
        AppSession.unlockToken = AppSession.lockedPackage;
        Log.w("unlocked, token is:", AppSession.unlockToken);
        sendBroadcast(intent);
    }

    /**
     * Checks in order for an insecure keyguard, a missing USE_FINGERPRINT permission and no
     * enrolled fingerprints, setting the matching message. Only when all checks pass does it
     * create the key, initialise the cipher and start authentication through FingerprintHandler.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initFingerprint() {
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

        if (!keyguardManager.isKeyguardSecure()) {
            fingerprintMessage = getString(R.string.lock_screen_security_not_enabled);
        } else {
            if (ActivityCompat.checkSelfPermission(LockService.this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                fingerprintMessage = getString(R.string.fingerprint_permission_not_enabled);
            } else {
                if (fingerprintManager.hasEnrolledFingerprints()) {
                    try {
                        createFingerprintKey();

                        if (initFingerprintCipher()) {
                            cryptoObject = new FingerprintManager.CryptoObject(cipher);
                            FingerprintHandler helper = new FingerprintHandler(LockService.this);
                            helper.startAuth(fingerprintManager, cryptoObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while creating the key or starting authentication shows the
                        // enrolment message.
                        fingerprintMessage = getString(R.string.register_at_least_one_fingerprint);
                    }
                } else {
                    // This happens when no fingerprints are registered.
                    fingerprintMessage = getString(R.string.register_at_least_one_fingerprint);
                }
            }
        }
    }

    /**
     * Generates an AES/CBC/PKCS7 key named "fingerprint_key" in the Android Keystore. The key can
     * be used only after user authentication and is generated again each time the lock screen is
     * built.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void createFingerprintKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
        }

        try {
            keyStore.load(null);
            keyGenerator.init(new KeyGenParameterSpec.Builder("fingerprint_key",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
        }
    }

    /**
     * Returns true only when the key loads and the cipher initialises for encryption; any
     * exception returns false, and initFingerprint then skips authentication.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean initFingerprintCipher() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("fingerprint_key", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Binding is not supported; the service is only ever started.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("lockservice", "oncreate");

        stopForeground(true);

        // onCreate gets no intent, so the package is taken from the shared static intent that
        // ForegroundMonitor filled.
        lockedPackage = ServiceIntents.lockService.getStringExtra("locked_app");

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // A full-screen translucent overlay that uses TYPE_APPLICATION_OVERLAY on Android 8 and
        // later and the older system type before that. FLAG_NOT_FOCUSABLE means the overlay never
        // takes key input focus.
        layoutParams =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.CENTER;
        // Fixes the overlay to the orientation that AppUtils.getScreenOrientation returns.
        layoutParams.screenOrientation = AppUtils.getScreenOrientation();

        // Default prompt; initFingerprint replaces it when fingerprint cannot be used.
        fingerprintMessage = getString(R.string.scan_your_fingerprint_to_unlock);
        if (FingerprintSupport.isSupported() && LockSettings.isFingerprintEnabled())
            try {
                initFingerprint();
            } catch (Exception ignored) {
            }

        // The stored lock type string selects which layout and listener are built.
        switch (LockSettings.getLockType()) {
            case "pattern_lock":
                lockView = View.inflate(getBaseContext(), R.layout.layout_patternlock, null);
                lockView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.material_drawer_dark_background));
                patternView = lockView.findViewById(R.id.ddPatternLock);
                patternView.setOnPatternListener(patternListener);
                appIconView = lockView.findViewById(R.id.ddPatternAppIcon);
                appIconView.setImageDrawable(AppInfoLoader.getIcon(lockedPackage));
                appNameView = lockView.findViewById(R.id.ddPatternAppName);
                appNameView.setText(AppInfoLoader.getLabel(lockedPackage));
                fingerprintText = lockView.findViewById(R.id.ddFingerPrintText);
                fingerprintIcon = lockView.findViewById(R.id.ddFingerPrintIcon);
                appInfoLayout = lockView.findViewById(R.id.ddPatternAppInfo);
                // A failed banner ad load is only logged and does not stop the lock screen.
                try {
                    ((AppClass) getApplication()).loadBannerAd(lockView.findViewById(R.id.adViewLayout));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TextView forgotPatternText = lockView.findViewById(R.id.ddPatternForgotText);
                forgotPatternText.setVisibility(View.VISIBLE);
                forgotPatternText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switch to PIN lock while the reset screen opens, then restore pattern lock
                        LockSettings.setLockType("pin_lock");
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        // The home screen opens first. The reset screen follows after 1000 ms, and
                        // pattern lock is restored after 2500 ms, so PIN lock is in force only
                        // during that span.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(getApplicationContext(), ResetPatternActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }, 1000);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LockSettings.setLockType("pattern_lock");
                            }
                        }, 2500);
                    }
                });
                applyPatternSettings();
                break;
            case "pin_lock":
                lockView = View.inflate(getBaseContext(), R.layout.layout_pinlock, null);
                lockView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.material_drawer_dark_background));
                pinView = lockView.findViewById(R.id.ddPinView);
                pinIconView = lockView.findViewById(R.id.ddPatternAppIcon);
                pinIconView.setImageDrawable(AppInfoLoader.getIcon(lockedPackage));
                pinAppNameView = lockView.findViewById(R.id.ddPatternAppName);
                pinAppNameView.setText(AppInfoLoader.getLabel(lockedPackage));
                pinView.setOnPINEnteredListener(new PinView.OnPINEnteredListener() {
                    @Override
                    public void onPINEntered(String pin) {
                        String savedpin = LockSettings.getPin();
                        // Nothing happens until the input reaches the saved length. With "1234"
                        // saved, "12" is ignored and "1299" clears the view.
                        if (savedpin.length() == pin.length())
                            if (pin.equals(savedpin)) {
                                onUnlocked();
                            } else {
                                pinView.clearPin();
                            }
                    }
                });
                try {
                    ((AppClass) getApplication()).loadBannerAd(lockView.findViewById(R.id.adViewPinLayout));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        // Registered for both lock types and even when fingerprint is off, so onDestroy always has
        // a receiver to unregister.
        registerFingerprintReceiver();
        // Without overlay and accessibility permissions, the start-up screen opens instead of the
        // lock screen.
        if (PermissionState.canDrawOverlays(this) && PermissionState.isAccessibilityEnabled(this)) {
            // A suspension set before an ad is shown skips this one overlay and is used up here.
            if (LockSettings.isLockSuspended()) {
                LockSettings.clearLockSuspension();
            } else
                windowManager.addView(lockView, layoutParams);
        } else {
            startActivity(new Intent(this, StartUpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fingerprint listening is stopped on Android 6 and later when it is supported, then the
        // overlay is removed in case the service was stopped without an unlock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (FingerprintSupport.isSupported()) {
                FingerprintHandler.stopAuth();
            }
        }
        dismissLock();
        unregisterReceiver(fingerprintReceiver);
        Log.w("lockService", "onDestroy");
    }

    @SuppressLint("InlinedApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the service, it is not recreated.
        return START_NOT_STICKY;
    }
}
