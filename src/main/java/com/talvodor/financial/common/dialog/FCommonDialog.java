/*
 * Builds its view from dialog_f_common in the constructor; each setter fills a view and returns
 * this, so calls chain before show(). Both buttons go through bindButton, which runs the caller's
 * listener, if any, then dismisses.
 */
package com.talvodor.financial.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.talvodor.financial.R;

/** A message dialog with an optional title and up to two buttons; a button runs its listener, then closes the dialog. */
public class FCommonDialog extends AppCompatDialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView negativeButton;
    private final TextView positiveButton;

    public FCommonDialog(Context context) {
        super(context);
        // The layout must hold all four ids; a missing one leaves its field null and its first use
        // throws.
        setContentView(R.layout.dialog_f_common);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        negativeButton = findViewById(R.id.dialog_negative);
        positiveButton = findViewById(R.id.dialog_positive);
        // A default so the positive view closes the dialog even if setPositiveButton is never
        // called; the negative view has no listener until setNegativeButton.
        positiveButton.setOnClickListener(v -> dismiss());
    }

    /**
     * For a String argument this overload wins over setTitle(CharSequence), filling titleView
     * rather than the window title.
     */
    public FCommonDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public FCommonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /** gravity: a Gravity value for the message text, e.g. 3 (LEFT). */
    public FCommonDialog setMessage(String message, int gravity) {
        messageView.setGravity(gravity);
        return setMessage(message);
    }

    public FCommonDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
        return this;
    }

    public FCommonDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
        return this;
    }

    private void bindButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Replaces any earlier listener, so binding a button twice keeps only the latest; a null
        // listener makes the button just close the dialog.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
    }
}
