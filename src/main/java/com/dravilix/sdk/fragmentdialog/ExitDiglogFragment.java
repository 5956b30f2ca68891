/*
 * Shows a title-less two-button dialog whose layout and button ids are resolved by name through
 * Utils.addRInfo. The button with id dravilix_exit_sure calls the ExitListener given to the
 * constructor and then dismisses. The other button opens a fixed web page in a browser and then
 * dismisses. The retained instance keeps the listener across recreation, and onStart sizes the
 * window each time it becomes visible.
 */
package com.dravilix.sdk.fragmentdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dravilix.sdk.utils.Utils;

public class ExitDiglogFragment extends DialogFragment {
    /**
     * Used when the framework recreates the fragment; it leaves mExitListener null, so the confirm
     * button then only dismisses.
     */
    public ExitDiglogFragment() {
    }

    @SuppressLint("ValidFragment")
    public ExitDiglogFragment(ExitListener exitListener) {
        mExitListener = exitListener;
        // Kept across a rotation, so the game's listener is still there to confirm the exit.
        setRetainInstance(true);
    }

    private Button mBtnExitSure, mBtnExitCancel;
    private ExitListener mExitListener;

    /**
     * Called once per tap on the confirm button, before the dialog is dismissed.
     */
    public interface ExitListener {
        public void exitSuccess();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content view is set, which is why it is done here rather
        // than in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(Utils.addRInfo("layout", "dravilix_exit_fragment"), container);
        mBtnExitSure = (Button)view.findViewById(Utils.addRInfo("id", "dravilix_exit_sure"));
        mBtnExitSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mExitListener != null){
                    mExitListener.exitSuccess();
                }
                dismiss();
            }
        });

        mBtnExitCancel = (Button)view.findViewById(Utils.addRInfo("id", "dravilix_exit_cencal"));
        mBtnExitCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 用浏览器打开网页
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse("http://m.portal.example/wap/");
                intent.setData(contentUrl);
                startActivity(intent);
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // A kept dialog is only hidden here, not dismissed for good.
        if (getDialog() != null && getRetainInstance()) {
            // Clearing the dismiss message stops the dialog's teardown from reaching the
            // fragment's onDismiss, which would otherwise remove the retained fragment.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.findViewById(android.R.id.content);
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取屏幕分辨率
            // Landscape takes 80 percent of Utils.getScreenHeight and portrait 80 percent of
            // Utils.getScreenWidth; e.g. a value of 1080 gives (int)(1080 * 0.8) = 864 pixels of
            // width, with the height wrapping the content.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int)(Utils.getScreenHeight(getActivity()) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int)(Utils.getScreenWidth(getActivity()) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
