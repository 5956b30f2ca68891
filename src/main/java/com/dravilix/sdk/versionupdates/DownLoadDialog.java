/*
 * Shows an update dialog that downloads an APK through the shared DownLoadUtils and installs it
 * when the download completes. initView reads the "url" and "text" arguments, starts the download
 * and registers a network observer that starts it again on reconnect. Progress callbacks fill in
 * the bar, the percent and the MB text, and remember the file to install. The close button stops
 * the connection and dismisses the dialog, and onDestroyView unregisters the observer.
 */
package com.dravilix.sdk.versionupdates;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.sdk.dialog.BaseDialogFragment;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;

import java.io.File;
import java.text.DecimalFormat;

public class DownLoadDialog extends BaseDialogFragment implements View.OnClickListener {

    private String textHint;
    private TextView dravilix_tv_hint, dravilix_tv_confirm,dravilix_tv_percent;
    private LoadingProgress dravilix_progress;
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_top_title;
    private TextView dravilix_speed;

    /*** 下载的文件名字 */
    private String apkName;
    /*** 下载的文件 */
    private File apkFile;
    /**
     * Static, so it holds the observer of the most recently created dialog, which is the one
     * onDestroyView unregisters.
     */
    protected static NetStateReceiver.NetChangeObserver mNetChangeObserver = null;  /**< 网络广播*/

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_download";
    }

    @Override
    public void initView(View root) {
        dravilix_progress = root.findViewById(Utils.addRInfo("id", "dravilix_progress"));
        dravilix_tv_confirm = root.findViewById(Utils.addRInfo("id", "dravilix_tv_confirm"));
        dravilix_tv_hint = root.findViewById(Utils.addRInfo("id", "dravilix_tv_hint"));
        dravilix_tv_hint.setText("为了更好的游戏体验，请更新最新版本");
        dravilix_tv_top_title = root.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
        dravilix_tv_percent = root.findViewById(Utils.addRInfo("id", "dravilix_tv_percent"));
        dravilix_speed = root.findViewById(Utils.addRInfo("id", "dravilix_speed"));
        dravilix_speed.setVisibility(View.GONE);
        dravilix_tv_confirm.setOnClickListener(this);

        // 不能取消
        setCancelable(false);

        // The same url is captured by the observer, so a reconnect restarts exactly this download.
        final String url = getArguments().getString("url");
        dravilix_iv_close_dia = root.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        textHint = getArguments().getString("text");
        dravilix_tv_hint.setText(textHint);

        mNetChangeObserver = new NetStateReceiver.NetChangeObserver() {
            @Override
            public void onNetConnected(int connNetType) {
                LogUtil.e("有网了");
                // DownLoadUtils ignores this call while a connection is still open, so a reconnect
                // during a running download does not start a second one.
                downLoad(url);
            }

            @Override
            public void onNetDisConnect() {
                LogUtil.e("断网了");
            }

        };
        LogUtil.e("注册网络广播");
        NetStateReceiver.registerObserver(mNetChangeObserver);
        downLoad(url);

    }

    /**
     * The callbacks arrive on the main thread through DownLoadUtils, so they can touch the views
     * directly.
     */
    private void downLoad(String url) {
        DownLoadUtils.getInstance().downLoadFile(getActivity(), url, new DownLoadProgress() {
            @Override
            public void onResult(boolean isSucc) {
                LogUtil.e("onResult : " + isSucc);
                if (isSucc) {
                    dravilix_tv_confirm.setVisibility(View.VISIBLE);
                    dravilix_tv_percent.setVisibility(View.GONE);
                    dravilix_progress.setVisibility(View.GONE);
                    dravilix_speed.setVisibility(View.GONE);
                    // apkFile is filled in by onProgress; if no progress ever arrived, installApk
                    // falls back to its own last file.
                    DownLoadUtils.getInstance().installApk(getActivity(), apkFile);
                } else {
                    // A failure leaves the progress views in place and only resets the speed text,
                    // so the download can resume when the network returns.
                    dravilix_speed.setText("0kb/s");
                }
            }

            @Override
            public void onProgress(int percent, File apkFile, String apkName, long currentLength, long totalLength) {
                // Only the first reported file and name are kept.
                if (DownLoadDialog.this.apkFile == null) {
                    DownLoadDialog.this.apkFile = apkFile;
                }
                if (DownLoadDialog.this.apkName == null) {
                    DownLoadDialog.this.apkName = apkName;
                }
                dravilix_progress.setProgress(percent);
                dravilix_tv_percent.setText(percent + "%");
                // The pattern ".00" prints no leading zero, so 1500000 bytes shows as "1.50" and
                // 500000 bytes as ".50".
                DecimalFormat decimalFormat = new DecimalFormat(".00");
                dravilix_tv_top_title.setText("正在更新：" + decimalFormat.format(currentLength / 1000000d) + "MB/" + decimalFormat.format(totalLength / 1000000d) + "MB");
            }

            @Override
            public void onSpeed(int speed) {
                dravilix_speed.setText(speed + "kb/s");

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == dravilix_tv_confirm) {
            DownLoadUtils.getInstance().installApk(getActivity(), apkFile);
        } else if (v == dravilix_iv_close_dia) {
            // Stops the shared download before dismissing, so a closed dialog leaves no transfer
            // running.
            DownLoadUtils.getInstance().stopConnect();
            dismissAllowingStateLoss();
        }
    }


    @Override
    public void onDestroyView() {
        // A closed dialog no longer restarts its download when the network comes back.
        NetStateReceiver.unregisterObserver(mNetChangeObserver);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The shorter side sets the size, so a 1920x1080 landscape screen gives a 972x648
            // dialog.
            if (dm.widthPixels > dm.heightPixels){
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.9), (int) (dm.heightPixels * 0.6));  /**< 这里设置了dialog的大小*/
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), (int) (dm.widthPixels * 0.6));  /**< 这里设置了dialog的大小*/
            }
        }
    }

}
