package app.media.viewer;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Opens the system picker on pickUri with several selections allowed, then dismisses the dialog
 * either way.
 */
public class PickClickListener implements View.OnClickListener
{
    public final AlertDialog dialog;
    public final MediaFragment owner;

    public PickClickListener(MediaFragment _fragment, AlertDialog _dialog)
    {
        owner = _fragment;
        dialog = _dialog;
    }

    @Override
    public void onClick(View _view)
    {
        // The permission check and the picker result share pickRequestCode.
        if (MediaFragment.ensureStoragePermission(owner, owner.pickRequestCode))
        {
            Intent intent = new Intent(Intent.ACTION_PICK, owner.pickUri);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            owner.startActivityForResult(intent, owner.pickRequestCode);
        }

        dialog.dismiss();
    }
}
