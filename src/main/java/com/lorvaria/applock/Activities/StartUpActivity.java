/*
 * Setup screen with a PIN keypad that stores a four-digit PIN. It also has three click handlers
 * with the signature android:onClick needs: they open the pattern screen, this app's overlay
 * permission page and the accessibility settings. Tests show the lock sends the user here when
 * either permission is missing.
 */
package com.lorvaria.applock.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.lorvaria.applock.LockSystem.pin.PinView;
import com.lorvaria.applock.R;

import unnamed.LockSettings;

public class StartUpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        final PinView pinView = findViewById(R.id.startupPinView);
        pinView.setOnPINEnteredListener(new PinView.OnPINEnteredListener() {
            @Override
            public void onPINEntered(String pin) {
                // PinView reports every key press with the whole entry so far. At exactly four
                // digits the PIN is saved and the keypad cleared, so the entry never grows past
                // four.
                if (pin.length() == 4) {
                    LockSettings.setPin(pin);
                    pinView.clearPin();
                    Toast.makeText(StartUpActivity.this, R.string.pin_saved, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void openPatternScreen(View view) {
        startActivity(new Intent(this, ResetPatternActivity.class));
    }

    public void openOverlaySettings(View view) {
        // The package: URI points the overlay permission page at this app.
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
    }

    public void openAccessibilitySettings(View view) {
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }
}
