/*
 * Serves as the base for dialog fragments whose layout is looked up by name through
 * Utils.addRInfo. onCreateView inflates it, clears the window background and title, then calls the
 * subclass's initView, and onStart sizes the window from the shorter screen side. It also carries
 * navigation-bar helpers, which read the system config flag and then an emulator system property
 * fetched by reflection. A dismiss variant can allow state loss.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import com.dravilix.sdk.utils.Utils;

import java.lang.reflect.Method;

/**
 * DialogFragment基类
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected static final float ALPHA = 1f;
    /**
     * Typed as Activity here; it is set in onAttach and is null before that.
     */
    public Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        View view = inflater.inflate(Utils.addRInfo("layout", getLayoutId()), container);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        // Sizing is skipped entirely when there is no dialog or no window yet.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Uses the shorter side, giving 80% of it as width and 85% as height. For example,
            // 1920x1080 gives a window 864 wide and 918 high.
            if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.8), (int) (dmDisplayMetrics.heightPixels * 0.85));
            } else {
                getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.8), (int) (dmDisplayMetrics.widthPixels * 0.85));
            }
        }
    }

    private int getNavigationBarHeight() {
        int result = 0;
        if (hasNavBar()) {
            Resources res = getActivity().getResources();
            // getIdentifier returns 0 when the dimen does not exist, which leaves the result at 0.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    private boolean hasNavBar() {
        Resources res = getActivity().getResources();
        // If the platform has no config_showNavigationBar resource, the else branch treats the
        // absence of a permanent menu key as a navigation bar being present.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav;
        if (resourceId != 0) {
            // 获取系统"是否有导航栏"设置值
            hasNav = res.getBoolean(resourceId);
            // 判断系统属性"设置是否弹出导航栏"
            String sNavBarOverride = getNavBarOverride();
            // The property overrides the config value: "1" means no bar, "0" means a bar, and null
            // or any other value keeps the config value.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
        } else {
            // fallback
            hasNav = !ViewConfiguration.get(getActivity()).hasPermanentMenuKey();
        }
        return hasNav;
    }


    public void dismiss(boolean allowStateLoss) {
        // With true, the dismissal commits even after the activity's state has been saved, instead
        // of throwing as plain dismiss does.
        if (allowStateLoss) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        // Below KITKAT, or when any reflective step throws, the result stays null and hasNavBar
        // keeps the config value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    public abstract String getLayoutId();

    public abstract void initView(View view);
}
