/*
 * Wraps a Context to show a shared progress dialog, confirm and retry alert dialogs, and toasts,
 * using the app's alert_dialog style. initProgress must run before showProgress,
 * showProgressMessage or hideProgress, because they use progressDialog directly, while
 * dismissProgress checks it for null first. When showing an alert dialog throws, its content is
 * shown as a toast instead.
 */
package com.velvalix.app.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.velvalix.app.R;
import com.velvalix.app.listener.DialogCallback;

public class DialogHelper {

    private Context context;

    private ProgressDialog progressDialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void initProgress() {
        progressDialog = new ProgressDialog(context, R.style.alert_dialog);
        // The dialog is not cancelable, so the back key does not remove it; dismissProgress or
        // hideProgress does.
        progressDialog.setCancelable(false);
    }

    public void showProgress(int tipId) {
        showProgressMessage(context.getString(tipId));
    }
    
    public void showProgressMessage(String message) {
        progressDialog.setMessage(message);
        // Any exception from show is printed and swallowed, and the dialog stays hidden.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void hideProgress() {
        if (progressDialog.isShowing()) {
        	// hide keeps the dialog object for a later showProgress, unlike dismissProgress.
        	progressDialog.hide();
        }
    }
    
    public void showConfirmDialog(int tipId, int contentId, int btnConfirm, int btnCancel, final DialogCallback callback) {
        showConfirmDialog(tipId, context.getString(contentId), btnConfirm, btnCancel, callback);
    }

    public void showConfirmDialog(int tipId, String content, int btnConfirm, int btnCancel, final DialogCallback callback) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alert_dialog);
            builder.setCancelable(false);
            builder.setTitle(tipId);
            builder.setMessage(content);
            // The cancel button reports through callback.onDismiss and the confirm button through
            // callback.onShow, each with the clicked dialog. Back does not close the dialog.
            builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.onDismiss(dialog);
                }
            });
            builder.setPositiveButton(btnConfirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.onShow(dialog);
                }
            });
            builder.create().show();
        } catch (Exception e) {
            // If the dialog cannot be shown, the content still reaches the user as a short toast,
            // but neither callback runs.
            showToast(content);
        }
    }

    public void showRetryDialog(String content, DialogInterface.OnClickListener callback) {
        try {
	        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.alert_dialog);
	        builder.setCancelable(false);
	        builder.setTitle(R.string.tip);
	        builder.setMessage(content);
	        builder.setPositiveButton(R.string.retry, callback);
	        builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
			showToast(content);
		}
    }
    
    public void showLongToast(int tipId) {
    	Toast.makeText(context, tipId, Toast.LENGTH_LONG).show();
    }
    
    public void showToast(int tipId) {
    	Toast.makeText(context, tipId, Toast.LENGTH_SHORT).show();
    }
    
    public void showLongToast(String tips) {
    	Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
    }
    
    public void showToast(String tips) {
    	Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
    }
}
