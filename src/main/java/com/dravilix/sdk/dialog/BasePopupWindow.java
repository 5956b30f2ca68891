/*
 * Serves as a base popup that inflates the layout named by getLayoutId with the given activity's
 * inflater, hands it to initView, then sets it as content. The constructor does none of this, so
 * subclasses must call initData themselves.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dravilix.sdk.utils.Utils;

/**
 * PopupWindow基类
 */
public abstract class BasePopupWindow extends PopupWindow{

    protected Activity activity;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
    }

    protected void initData() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(Utils.addRInfo("layout", getLayoutId()), null);
        initView(view);
        setContentView(view);

    }


    public abstract String getLayoutId();

    public abstract void initView(View view);

}
