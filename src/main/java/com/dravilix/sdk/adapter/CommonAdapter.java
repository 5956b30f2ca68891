/*
 * A base ListView adapter that holds a data list and one row layout. getView gets a new or
 * recycled ViewHolder and lets the subclass fill it through convert.
 */
package com.dravilix.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter for one row layout. Rows are filled by convert() through a ViewHolder; the
 * data list is given later with setDatas().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutResId;

    public CommonAdapter(Context context, int layoutResId) {
        mContext = context;
        mLayoutResId = layoutResId;
    }

    // 替换数据并刷新列表
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing until setDatas is called.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so an item's ID changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses mLayoutResId, which lets ViewHolder reuse a recycled view without
        // checking its layout.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutResId);
        convert(holder, getItem(position), position, holder.getConvertView());
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position, View convertView);
}
