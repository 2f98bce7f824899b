/*
 * Builds its own keypad in code: a text display on top, then buttons 1 to 9 in rows of three, with
 * 0 alone in a fourth row. Every key press appends that digit, shows one dot per digit and passes
 * the whole entry to the listener. Only clearPin resets the entry.
 */
package com.lorvaria.applock.LockSystem.pin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// Keys 0 to 9 under a display of one dot per digit entered
public class PinView extends LinearLayout implements View.OnClickListener {
    private final TextView display;
    private String pin = "";
    private OnPINEnteredListener onPINEnteredListener;

    public interface OnPINEnteredListener {
        void onPINEntered(String pin);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        display = new TextView(context);
        display.setGravity(Gravity.CENTER);
        display.setTextColor(Color.WHITE);
        addView(display);
        LinearLayout row = null;
        // A new row starts at keys 1, 4, 7 and 10, and key % 10 labels the tenth key 0, which
        // gives rows 123, 456, 789 and 0.
        for (int key = 1; key <= 10; key++) {
            if (key % 3 == 1) {
                row = new LinearLayout(context);
                addView(row);
            }
            Button button = new Button(context);
            button.setText(String.valueOf(key % 10));
            button.setOnClickListener(this);
            // A width of 0 with weight 1 shares each row equally among its buttons.
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnPINEnteredListener(OnPINEnteredListener onPINEnteredListener) {
        this.onPINEnteredListener = onPINEnteredListener;
    }

    public void clearPin() {
        pin = "";
        display.setText(pin);
    }

    @Override
    public void onClick(View key) {
        pin += ((Button) key).getText();
        // The regex dot matches any character, so 1234 shows as four dots.
        display.setText(pin.replaceAll(".", "\u25CF"));
        if (onPINEnteredListener != null)
            onPINEnteredListener.onPINEntered(pin);
    }
}
