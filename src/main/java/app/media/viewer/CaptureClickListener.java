package app.media.viewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaptureClickListener implements View.OnClickListener
{
    public final AlertDialog dialog;
    public final String mediaType;
    public final MediaFragment owner;

    public CaptureClickListener(MediaFragment _fragment, String _type, AlertDialog _dialog)
    {
        owner = _fragment;
        mediaType = _type;
        dialog = _dialog;
    }

    @Override
    public void onClick(View _view)
    {
        // When ensureStoragePermission returns false, nothing is started. The permission request
        // and the capture result both use captureRequestCode.
        if (MediaFragment.ensureStoragePermission(owner, owner.captureRequestCode))
        {
            Intent intent = new Intent(owner.captureAction);

            Context c = null;
            File file = null;

            // Only the exact string "video" takes this branch and every other value records an
            // image. A null mediaType throws here.
            if (mediaType.equals("video"))
            {
                c = owner.getContext();

                try
                {
                    // The pattern gives VID_ followed by year, month and day, an underscore, then
                    // hours, minutes and seconds. createTempFile adds generated digits before the
                    // suffix, so two taps in the same second still get different names.
                    String fileName = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    file = File.createTempFile(fileName, ".mp4", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
                    // If createTempFile throws, file stays null and capturePath keeps whatever
                    // value it held before.
                    MediaFragment.capturePath = "file://" + file.getAbsolutePath();
                }

                catch (Exception ex) { }
            }

            else
            {
                c = owner.getContext();

                try
                {
                    String fileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    file = File.createTempFile(fileName, ".jpg", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
                    MediaFragment.capturePath = "file://" + file.getAbsolutePath();
                }

                catch (Exception ex) { }
            }

            // The camera app gets a FileProvider content URI, not the raw path. The authority must
            // match the app's declared provider. Without a file, as when DCIM/Camera is missing,
            // no camera is launched.
            if (file != null)
            {
                Uri uri = FileProvider.getUriForFile(c, "com.lanlera.memories.provider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                owner.startActivityForResult(intent, owner.captureRequestCode);
            }
        }

        // Runs on every path, including a refused permission or a file that could not be created.
        dialog.dismiss();
    }
}
