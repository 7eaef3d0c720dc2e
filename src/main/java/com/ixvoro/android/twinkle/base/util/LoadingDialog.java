/*
 * Keeps at most one loading dialog in a static field; show closes any current dialog before
 * opening a new one, and dismiss closes it and forgets it.
 */
package com.ixvoro.android.twinkle.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.ixvoro.android.twinkle.base.AppResources;

import dmax.dialog.SpotsDialog;

/**
 * 显示加载中的弹窗
 */
public class LoadingDialog {
	private static AlertDialog dialog;

	public static void show(Context context, String message, boolean canCancel) {
		dismiss();
		dialog = new SpotsDialog(context, message, AppResources.style.Loading);
		setDialogCancelable(canCancel);

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void show(Context context, String message) {
		show(context, message, false);
	}

	public static void dismiss() {
		try {
			if(dialog != null) {
                dialog.dismiss();
            }
            // The reference is reset only when dismiss does not throw; after an exception the old
            // reference stays.
            dialog = null;
		} catch (Exception e) {
			Log.e("LoadingDialog", "dismissLoading error", e);
		}

	}

	/**
	 * One flag governs both back-key and outside-touch cancelling; it has no effect when no dialog
	 * exists.
	 */
	public static void setDialogCancelable(boolean flag) {
		if(dialog != null) {
            dialog.setCancelable(flag);
            dialog.setCanceledOnTouchOutside(flag);
        }
	}

}
