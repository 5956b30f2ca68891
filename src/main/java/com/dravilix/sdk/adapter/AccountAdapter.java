/*
 * Backs the drop-down list of saved logins shown in a PopupWindow under the account field. Each
 * row shows one saved user name, plus a check image when that name equals the account field's
 * current text. Tapping a row's name closes the popup, copies that entry's name and password into
 * the two text fields, and refreshes the list so the check mark follows the new selection. Row
 * views are recycled, and their child views are cached in a Holder kept as the view's tag.
 */
package com.dravilix.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravilix.sdk.net.model.LoginInfo;
import com.dravilix.sdk.utils.Utils;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference, so getCount and getView always read its current
     * contents.
     */
    private List<LoginInfo> mLoginInfoList;
    /**
     * Row clicks write into this field, and its text decides which row shows the check image.
     */
    private TextView mAccount;
    private Context mContext;
    private LayoutInflater mInflater;
    protected PopupWindow mPop;
    private boolean mIsShow;
    private String mCurrPassword;
    private TextView mPassword;

    public AccountAdapter(Context context, List<LoginInfo> listAccount, TextView account,
                          TextView password, PopupWindow pop, boolean isShow) {
        mContext = context;
        mAccount = account;
        mPassword = password;
        mPop = pop;
        mIsShow = isShow;
        mLoginInfoList = listAccount;
        // The inflater is taken once from the context's system service and reused for every new
        // row.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mLoginInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position yields null here, so row data is read straight from the list in getView
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Both values are final so the click listener created below can capture this row's entry.
        final String name = mLoginInfoList.get(position).getU();
        final String password = mLoginInfoList.get(position).getP();
        Holder holder = null;
        // Only a brand-new row is inflated and searched for its children; a recycled row reuses
        // the Holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    Utils.addRInfo("layout", "dravilix_login_history_popup"), null);
            holder = new Holder();
            holder.accountTextView = (TextView) convertView.findViewById(Utils.addRInfo("id", "dravilix_history_account"));
            holder.image = (ImageView) convertView
                    .findViewById(Utils.addRInfo("id", "dravilix_account_is_select"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (holder != null) {

            // The row, its text view and its image all take the position as their view ID.
            convertView.setId(position);
            holder.setId(position);
            holder.accountTextView.setText(name);
            // An exact string match is needed: with the field reading "abc", only the row named
            // "abc" shows the image.
            if (name.equals(mAccount.getText().toString())) {
                holder.image.setVisibility(View.VISIBLE);

            } else {
                holder.image.setVisibility(View.GONE);
            }
            // A fresh listener is set on each bind and replaces the one on a recycled view, so a
            // click always fills in this position's entry.
            holder.accountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPop.dismiss();
                    mAccount.setText(name);
                    mPassword.setText(password);
                    mCurrPassword = password;
                    mIsShow = false;
                    // Rebinding all rows moves the check image to the name just written into the
                    // account field.
                    notifyDataSetChanged();
                }
            });

        }

        return convertView;
    }

    /**
     * Caches the two child views of a row so rebinding skips findViewById.
     */
    class Holder {
        TextView accountTextView;
        ImageView image;

        void setId(int position) {
            accountTextView.setId(position);
            image.setId(position);
        }
    }
}
