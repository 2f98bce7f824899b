package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CompatAlertDialog extends AlertDialog {
    protected CompatAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final CompatAlertDialog dialog;

        public Builder(Context context) {
            dialog = new CompatAlertDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        public CompatAlertDialog create() {
            return dialog;
        }
    }
}
