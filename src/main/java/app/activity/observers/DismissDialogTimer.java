/*
 * Countdown timer whose only work happens at the end. onFinish closes the dialog if it is still
 * showing, and onTick does nothing, so countDownInterval only sets how often the empty callback
 * runs.
 */
package app.activity.observers;

import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

/**
 * Dismiss the dialog if no user action after {@code millisInFuture}
 */
public final class DismissDialogTimer extends CountDownTimer {
    public final FragmentActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissDialogTimer(FragmentActivity activity, androidx.appcompat.app.AlertDialog dialog, long millisInFuture,
                              long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        if (activity.getApplicationContext() == null) {
            return;
        }
        // Exceptions from isShowing or dismiss are caught and discarded.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {}
}
