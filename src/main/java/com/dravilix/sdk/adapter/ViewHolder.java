/*
 * A row helper for list adapters. It inflates a row layout once, stores itself as the row's tag so
 * recycled rows lead back to it, and caches child views by ID. Its setter methods return the
 * holder for chaining. setImageUrl fetches pictures off the main thread with one shared OkHttp
 * client and posts each bitmap back through a main-thread Handler. It uses the ImageView's tag to
 * drop results for a row that has since been reused.
 */
package com.dravilix.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Row holder for CommonAdapter: keeps the row view (as its tag) and the child views found in it.
 */
public class ViewHolder {

    /**
     * Created on the first image request and then shared by every holder.
     */
    private static OkHttpClient sImageClient;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final SparseArray<View> mViews;
    private final View mConvertView;
    private final Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutResId) {
        mContext = context;
        mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        // The tag links the view back to this holder, and get() depends on it when the row is
        // recycled.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutResId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutResId);
        }
        // A recycled view brings back its existing holder, and layoutResId is not consulted in
        // this branch.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // A lookup that finds nothing stores null, so the next call searches again.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong target type shows up as ClassCastException where the
        // result is assigned.
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        tv.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setEnable(int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Loads the picture at url in the background and sets it on the ImageView on the main thread.
     * The url is kept as the view's tag, so a reused row only shows the picture it asked for last.
     */
    public ViewHolder setImageUrl(int viewId, final String url) {
        final ImageView iv = getView(viewId);
        // The tag is set before any checks, so even an empty or invalid URL stops an older pending
        // picture from showing in this view.
        iv.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // 不是合法的 http(s) 地址
            return this;
        }
        getImageClient().newCall(request).enqueue(new Callback() {
            // Network failures are ignored and leave the view as it was.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final Bitmap bitmap;
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    InputStream in = response.body().byteStream();
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // The response is closed on every path, including the early return for an
                    // error status.
                    response.close();
                }
                if (bitmap == null) {
                    return;
                }
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a row asks for A and is then reused for B before A arrives;
                        // the tag now holds B, so A is dropped.
                        if (url.equals(iv.getTag())) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        return this;
    }

    /**
     * Synchronized so that concurrent first calls still create only one client.
     */
    private static synchronized OkHttpClient getImageClient() {
        if (sImageClient == null) {
            sImageClient = new OkHttpClient();
        }
        return sImageClient;
    }
}
