package app.activity.observers;

import android.view.View;

/**
 * An {@link androidx.appcompat.app.AlertDialog} dialog {@link android.view.View.OnClickListener}
 * that dismisses the associated dialog on click.
 */
public final class DismissClickListener implements View.OnClickListener {
  public final androidx.fragment.app.FragmentActivity activity;
  public final androidx.appcompat.app.AlertDialog dialog;

  /**
   * Instantiates a new {@link androidx.appcompat.app.AlertDialog} dialog {@link android.view.View.OnClickListener}.
   * @param activity The activity whose application context is checked before dismissing.
   * @param dialog The {@link androidx.appcompat.app.AlertDialog} to dismiss.
   */
  public DismissClickListener(final androidx.fragment.app.FragmentActivity activity, final androidx.appcompat.app.AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  /**
   * Once the activity has lost its application context, clicks are ignored and the dialog stays
   * shown.
   */
  @Override public void onClick(final View v) {
    // Nothing to do once the activity has no application context.
    if (activity.getApplicationContext() == null) {
      return;
    }

    dialog.dismiss();
  }
}
