/*
 * Drives update checks and downloads through the AppUpdateManager singleton and mirrors their
 * progress in a CustomAlertDialog. showUpdateDialog builds and shows the dialog, sets showing,
 * then registers updateCallback with the activity. The callbacks redraw the dialog through
 * dialogItemBinder by stage number and dismiss it on errors or completion. The showing flag is
 * cleared by dismissDialog or the dismiss listener, and it stops stage redraws after the user
 * closes the dialog. checkUpdate is a separate path that registers only on Wi-Fi, without this
 * listener or any dialog.
 */
package com.ixvoro.android.twinkle.ui.my.update;

import android.databinding.ViewDataBinding;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.ixvoro.android.appupdate.AppUpdateManager;
import com.ixvoro.android.appupdate.UpdateCallback;
import com.ixvoro.android.netstate.BestNetState;
import com.ixvoro.android.twinkle.R;
import com.ixvoro.android.twinkle.base.network.UrlConfig;
import com.ixvoro.android.twinkle.base.util.SessionManager;
import com.ixvoro.android.twinkle.base.util.ToastUtils;
import com.ixvoro.android.twinkle.databinding.UpdateDialogBinding;
import com.ixvoro.android.twinkle.widget.CustomAlertDialog;

public class AppUpdater {
    private CustomAlertDialog dialog;
    /**
     * True from the moment showUpdateDialog shows the dialog until it is dismissed by any route.
     */
    private boolean showing;
    // Stage 0: checking, 1: already latest, 2: downloading
    private CustomAlertDialog.ViewBinder dialogItemBinder = new CustomAlertDialog.ViewBinder() {

        @Override
        public void bind(ViewDataBinding viewBinding, CustomAlertDialog alertDialog, final Integer stage, Object data) {
            UpdateDialogBinding binding = (UpdateDialogBinding) viewBinding;
            switch (stage) {
                case 0:
                    binding.tvMessage.setText("正在获取最新版本信息···");
                    binding.scheduleProgressBar.setVisibility(View.GONE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    binding.tvMessage.setText("已经是最新版本");
                    binding.scheduleProgressBar.setVisibility(View.GONE);
                    binding.progressBar.setVisibility(View.GONE);
                    break;
                case 2:
                    binding.tvMessage.setText("下载中···");
                    binding.scheduleProgressBar.setVisibility(View.VISIBLE);
                    binding.progressBar.setVisibility(View.GONE);
                    // The manager reports the percentage downloaded so far, so the bar is set to it.
                    if (data != null) {
                        // bindView(2, readBytes) boxes the long as a Long, which is what this cast
                        // unboxes.
                        long readBytes = (long) data;
                        binding.scheduleProgressBar.setProgress((int) readBytes);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs for back presses and outside taps as well as for dismissDialog, so showing also drops
     * when the user closes the dialog.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            showing = false;
        }
    };

    private UpdateCallback updateCallback = new UpdateCallback() {
        @Override
        public void onCheckStart() {
            if (showing) {
                dialog.bindView(0, null);
            }
        }


        @Override
        public void onCheckError(String errorMsg, Throwable t) {
            ToastUtils.showShort("检测更新失败，请重试！");
            dismissDialog();

        }

        // Without an update and with the dialog open, stage 1 is drawn. Otherwise, if an APK is
        // already downloaded, the dialog closes. With an update but no APK yet, the dialog stays
        // until progress arrives.
        @Override
        public void onCheckResult(boolean hasUpdate) {
            if (!hasUpdate && showing) {
                dialog.bindView(1, null);
            } else if (AppUpdateManager.getInstance().isApkDownloaded()) {
                dismissDialog();
            }
        }

        @Override
        public void onDownloadStart() {
        }


        // Progress is forwarded only while the dialog is open, so downloads continue unseen after
        // the user closes it.
        @Override
        public void onDownloadProgress(long readBytes) {
            if (showing) {
                dialog.bindView(2, readBytes);
            }
        }


        @Override
        public void onDownloadError(String errorMsg, Throwable t) {
            ToastUtils.showShort("下载更新失败，请重试！");
            dismissDialog();
        }

        @Override
        public void onDownloadComplete() {
            dismissDialog();
        }
    };

    /**
     * Silent check with no dialog and no listener from this class. It runs only on Wi-Fi and when
     * site info exists, otherwise it does nothing.
     */
    public static void checkUpdate(Activity activity) {
        if (BestNetState.isWifi() && SessionManager.getInstance().getSiteInfo() != null) {
            // The site code is serviceSiteCode and serviceProvideCode joined by a slash, for
            // example "S01" and "P2" give "S01/P2".
            String siteCode = SessionManager.getInstance().getSiteInfo().serviceSiteCode + "/" + SessionManager.getInstance().getSiteInfo().serviceProvideCode;
            AppUpdateManager.getInstance()
                    .setCheckUrl(UrlConfig.getWebBaseUrl())
                    .setSiteCode(siteCode)
                    .registerActivity(activity);
        }
    }

    /**
     * Always passes cancelable true, so back presses and outside taps can close the dialog.
     */
    public void showDialog(Activity activity) {
        boolean cancelable = true;
        showUpdateDialog(activity, cancelable);
    }

    public void showUpdateDialog(Activity activity, boolean cancelable) {
        dialog = new CustomAlertDialog(activity);
        dialog.setBinder(dialogItemBinder)
                .setCustomView(R.layout.update_dialog, 0, -10, 0, -10, 0)
                .setAnimation(R.style.dialog_animate)
                .setGravity(Gravity.CENTER)
                .setCancelableOption(cancelable)
                .setCanceledOnTouchOutsideOption(cancelable)
                .withDismissListener(dismissListener)
                .show();
        // Set after show() so the callbacks registered below find the dialog ready for redraws.
        showing = true;
        // Without site info the dialog still shows in stage-less form, but no check is started and
        // no callback will ever update or close it.
        if (SessionManager.getInstance().getSiteInfo() != null) {
            String siteCode = SessionManager.getInstance().getSiteInfo().serviceSiteCode + "/" + SessionManager.getInstance().getSiteInfo().serviceProvideCode;
            AppUpdateManager.getInstance().setCheckUrl(UrlConfig.getWebBaseUrl()).setSiteCode(siteCode).setListener(updateCallback).registerActivity(activity);
        }
    }

    /**
     * dialog is assigned only in showUpdateDialog, which is also the only place updateCallback is
     * registered, so the callbacks that call this always find it set.
     */
    private void dismissDialog() {
        showing = false;
        dialog.dismiss();
    }
}
