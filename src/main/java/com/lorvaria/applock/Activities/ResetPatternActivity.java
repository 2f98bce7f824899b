/*
 * Lets the user draw a new unlock pattern on a full-screen LockPatternView and makes it the active
 * lock. Only onPatternDetected acts: it saves the PatternCodec code under PrefKeys.patternKey,
 * sets the lock type to pattern_lock, shows a toast and closes.
 */
package com.lorvaria.applock.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.lorvaria.applock.LockSystem.lockpattern.widget.LockPatternView;
import com.lorvaria.applock.R;

import java.util.List;

import unnamed.LockSettings;
import unnamed.PatternCodec;
import unnamed.PrefKeys;
import unnamed.Prefs;

public class ResetPatternActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockPatternView patternView = new LockPatternView(this, null);
        setContentView(patternView);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStarted() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // Any non-empty pattern is taken, even a single dot. Drawing the top row and then
                // the centre gives cells (0,0), (0,1), (0,2) and (1,1), stored as 0124.
                Prefs.putString(PrefKeys.patternKey, PatternCodec.encodePattern(pattern));
                LockSettings.setLockType("pattern_lock");
                Toast.makeText(ResetPatternActivity.this, R.string.pattern_saved, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
