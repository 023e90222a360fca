package com.belromex.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.belromex.R;

/**
 * Offers the new version the server announced: a dialog with its title and notes whose update
 * button opens the download address in the browser. A required update (must) can't be put off;
 * otherwise "later" closes the dialog and tells the CancelCallback.
 */
public class UpdateManager {

    private final Activity activity;
    private final String url;
    private final boolean must;
    private final String title;
    private final String message;
    private CancelCallback cancelCallback;

    public UpdateManager(Activity activity, String url, boolean must, String title, String message) {
        this.activity = activity;
        this.url = url;
        this.must = must;
        this.title = title;
        this.message = message;
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void checkUpdateInfo() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? activity.getString(R.string.update_title) : title)
                .setMessage(message)
                .setCancelable(!must)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openDownload();
                    }
                });
        if (!must) {
            builder.setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (cancelCallback != null) {
                        cancelCallback.result();
                    }
                }
            });
        }
        AlertDialog shown = builder.show();
        if (must) {
            shown.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDownload();
                }
            });
        }
    }

    private void openDownload() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
            // No browser to open the address: the dialog stays the only way to update.
        }
    }

    public interface CancelCallback {
        void result();
    }
}
