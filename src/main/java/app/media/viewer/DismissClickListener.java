/*
 * Closes the given AlertDialog when the view it is set on is tapped, and does nothing else.
 */
package app.media.viewer;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Dismisses the held AlertDialog on any click.
 */
public class DismissClickListener implements View.OnClickListener
{
    public final AlertDialog dialog;

    public DismissClickListener(MediaFragment _fragment, AlertDialog _dialog)
    {
        dialog = _dialog;
    }

    @Override
    public void onClick(View _view)
    {
        dialog.dismiss();
    }
}
