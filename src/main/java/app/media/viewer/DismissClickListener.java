package app.media.viewer;

import android.view.View;

import b.b.k.g_2;

/**
 * Dismisses the held g_2 on any click.
 */
public class DismissClickListener implements View.OnClickListener
{
    public final g_2 dialog;

    public DismissClickListener(MediaFragment _fragment, g_2 _dialog)
    {
        dialog = _dialog;
    }

    @Override
    public void onClick(View _view)
    {
        dialog.dismiss();
    }
}
