/*
 * A modal loading dialog. The constructor inflates dialog_loading and looks up its image and
 * message views, and the setters and showWithMessage change those views. delayDismiss closes the
 * dialog later on the main thread. Touches outside the dialog do not cancel it.
 */
package com.talvodor.financial.common.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.library.common.thread.MainHandler;
import com.talvodor.financial.R;

/** A small dialog with an image and a message while work runs. */
public class LoadingDialog extends AppCompatDialog {
    private static final long DISMISS_DELAY_MS = 1000L;

    private final ImageView imageView;
    private final TextView messageView;
    /**
     * One shared instance, so delayDismiss can cancel an earlier posting by identity. The
     * isShowing check skips dismiss when the dialog was already closed.
     */
    private final Runnable dismissIfShowing = () -> {
        if (isShowing()) {
            dismiss();
        }
    };

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        imageView = findViewById(R.id.loading_image);
        messageView = findViewById(R.id.loading_message);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void showWithMessage(String message) {
        messageView.setText(message);
        show();
    }

    /** Leaves the current state on screen for a moment, then closes. */
    public void delayDismiss() {
        // Removing the pending run first means that repeated calls restart the one-second wait
        // instead of queuing several dismissals.
        MainHandler.removeCallbacks(dismissIfShowing);
        MainHandler.postDelayed(dismissIfShowing, DISMISS_DELAY_MS);
    }
}
