package app.media.viewer;

import android.content.DialogInterface;

/**
 * Clears the owner's pickerRunning flag whenever the dialog is dismissed, by any path.
 */
public class ResetFlagDismissListener implements DialogInterface.OnDismissListener
{
    public final MediaFragment owner;

    public ResetFlagDismissListener(MediaFragment _fragment)
    {
        owner = _fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        owner.pickerRunning = false;
    }
}
