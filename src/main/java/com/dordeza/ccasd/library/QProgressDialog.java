/*
 * Static helpers that show one of three progress dialogs and dismiss them without throwing. The
 * message overloads build an indeterminate ProgressDialog, the overloads without a message build a
 * translucent Dialog holding only a large spinner, and showProgressDialog builds a horizontal bar
 * with a cancel button. Each returns null instead of a dialog when the context is not an Activity
 * or show() throws, so callers must check for null; dismiss accepts null for the ProgressDialog
 * results.
 */
package com.dordeza.ccasd.library;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.dordeza.nimbuswatch.R;

public class QProgressDialog {

    public static ProgressDialog show(Context context, int resId) {
        return _show(context, context.getString(resId), false);
    }

    public static ProgressDialog show(Context context, int resId, boolean cancelable) {
        return _show(context, context.getString(resId), cancelable);
    }

    public static ProgressDialog show(Context context, String message) {
        return _show(context, message, false);
    }

    public static ProgressDialog show(Context context, String message, boolean cancelable) {
        return _show(context, message, cancelable);
    }

    private static ProgressDialog _show(Context context, String message, boolean cancelable) {
        ProgressDialog mProgressDialog = null;
        // Dialogs need an activity window; with any other context, such as the application
        // context, nothing is shown and null is returned.
        if (context instanceof Activity) {
            mProgressDialog = new ProgressDialog(context);
            if (message != null) {
                mProgressDialog.setMessage(message);
            }
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(cancelable);
            // One flag governs both the back key and outside taps, so false makes the dialog close
            // only through code.
            mProgressDialog.setCanceledOnTouchOutside(cancelable);
            // show() can throw when the activity's window is no longer valid; the dialog is then
            // dropped and null returned.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                mProgressDialog = null;
            }
        }
        return mProgressDialog;
    }

    public static Dialog show(Context context) {
        return _show2(context, false);
    }

    public static Dialog show(Context context, boolean cancelable) {
        return _show2(context, cancelable);
    }

    private static Dialog _show2(Context context, boolean cancelable) {
        Dialog progressDialog = null;
        if (context instanceof Activity) {
            // The translucent no-title theme shows the spinner over the current screen with no
            // dialog frame; the wrap-content layout and center gravity keep it at its natural size
            // in the middle.
            progressDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            Window window = progressDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ProgressBar progressBar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            progressDialog.setContentView(progressBar, params);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(cancelable);
            try {
                progressDialog.show();
            } catch (Exception e) {
                progressDialog = null;
            }
        }
        return progressDialog;
    }

    /**
     * Determinate horizontal bar that the caller advances on the returned dialog. The Cancel
     * button calls cancel(), which runs the listener even when cancelable is false, since that
     * flag only governs the back key and outside taps.
     */
    public static ProgressDialog showProgressDialog(Context context, String title,
                                                    String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        ProgressDialog mProgressDialog = null;
        if (context instanceof Activity) {
            mProgressDialog = new ProgressDialog(context);
            if (title != null) {
                mProgressDialog.setTitle(title);
            }
            if (message != null) {
                mProgressDialog.setMessage(message);
            }

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setCanceledOnTouchOutside(cancelable);
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // listener may be null, in which case cancelling just closes the dialog.
            mProgressDialog.setOnCancelListener(listener);
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                mProgressDialog = null;
            }
        }
        return mProgressDialog;

    }

    /**
     * Accepts null and swallows any exception from dismiss, for instance when the owning activity
     * is already gone.
     */
    public static void dismiss(ProgressDialog pd) {
        if (pd != null) {
            try {
                pd.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
