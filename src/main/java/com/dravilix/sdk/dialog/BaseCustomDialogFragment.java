/*
 * Serves as the base for centred dialog fragments with a transparent background and a layout
 * looked up by name. onCreateView inflates the layout id that Utils.addRInfo returns for
 * getLayoutId, styles the window, then passes the view to initView. onStart later resizes the
 * window to fractions of the shorter screen side, and subclasses supply only the layout name and
 * their view setup.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dravilix.sdk.utils.Utils;

/**
 * DialogFragment基类
 */
public abstract class BaseCustomDialogFragment extends DialogFragment {
    protected static final float ALPHA = 1f;
    public Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Holds the attaching activity; it stays null until onAttach runs.
        this.mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        View view = inflater.inflate(Utils.addRInfo("layout", getLayoutId()), container);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The no-title feature is requested here, before the dialog's content is set, because such
        // a request is only accepted before that point.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // After the setLayout call above, the height is WRAP_CONTENT, so the width becomes
        // WRAP_CONTENT too; onStart replaces both sizes later.
        lp.width = lp.height;
        window.setAttributes(lp);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        // Both branches size by the shorter side, giving 80% of it as width and 60% as height. For
        // example, 1920x1080 and 1080x1920 both give 864 wide by 648 high.
        if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
            getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.8), (int) (dmDisplayMetrics.heightPixels * 0.6));
        } else {
            getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.8), (int) (dmDisplayMetrics.widthPixels * 0.6));
        }
    }

    public abstract String getLayoutId();

    public abstract void initView(View view);

}
