/*
 * Shows notices in a dialog with two tabs, a web view of the newest notice and a list of all
 * notices, switched by a radio group that hides one child fragment and shows the other. A single
 * 'get_gg' request feeds both tabs: the first item's URL goes to the web view and the whole list
 * goes to the adapter. The web view, the adapter and noticeUrl are static, so the outer dialog and
 * the two static nested fragments share them. The fragments assign the view and the adapter when
 * they build their views, and the callback in initData uses whatever those fields hold when the
 * reply arrives.
 */
package com.dravilix.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravilix.mobile.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.dravilix.sdk.activity.CommonWebActivity;
import com.dravilix.sdk.adapter.CommonAdapter;
import com.dravilix.sdk.adapter.ViewHolder;
import com.dravilix.sdk.net.http.Callback;
import com.dravilix.sdk.net.http.SDKHttpUtils;
import com.dravilix.sdk.net.model.BaseData;
import com.dravilix.sdk.net.model.NoticeBean;
import com.dravilix.sdk.net.status.BaseInfo;
import com.dravilix.sdk.statistics.util.ToastUtils;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;

public class NoticeDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup dravilix_rg_notice;
    private RadioButton dravilix_rb_new_notice;
    private RadioButton dravilix_rb_select_history;
    /**
     * URL of the first notice in the last reply; NewMessageFragment's web view client compares
     * every link against it.
     */
    private static String noticeUrl;
    private static WebView dravilix_wv_notice;
    private static CommonAdapter commonAdapter;
    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_top_title;

    @Override
    public String getLayoutId() {
        return "dravilix_dialog_notice";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate restores the child fragments, so a restore finds them by tag. They are
        // added or found here, before initView checks the first tab, so onCheckedChanged never
        // sees them null.
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    private NewMessageFragment newMessageFragment;

    private NoticeListFragment noticeListFragment;
    // 当前选中的Fragment

    private Fragment currentFragment;

    /**
     * On a fresh start both fragments are added to the same container under fixed tags. After a
     * restore the framework has already re-added them, so they are only looked up by those tags
     * and the transaction commits with nothing in it.
     */
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // 先判断有没有
        if (savedInstanceState != null) {
            noticeListFragment = (NoticeListFragment) getChildFragmentManager().findFragmentByTag("noticeListFragment");
            newMessageFragment = (NewMessageFragment) getChildFragmentManager().findFragmentByTag("newMessageFragment");
        } else {
            // 如果第一次打开App
            newMessageFragment = new NewMessageFragment();
            noticeListFragment = new NoticeListFragment();
            ft.add(Utils.addRInfo("id", "dravilix_fl_notice"), newMessageFragment, "newMessageFragment");
            ft.add(Utils.addRInfo("id", "dravilix_fl_notice"), noticeListFragment, "noticeListFragment");
        }
        ft.commit();
        // Runs on every creation of the dialog, restores included, so the notice data is fetched
        // each time.
        initData();
    }


    /**
     * Posts 'get_gg' with type 1 and the session user name. On success, a non-empty list loads its
     * first entry's URL into the newest-notice tab, and the list goes to the adapter whether or
     * not it is empty. On error the message is toasted with the application context. The method is
     * static so that NoticeListFragment can call it too.
     */
    private static void initData() {
        SDKHttpUtils.getInstance().postBASE_URL().addDo("get_gg").addParams("type", "1").addParams("uname", BaseInfo.gSessionObj.getUname()).build().execute(new Callback<NoticeBean>(NoticeBean.class) {
            @Override
            protected void onError(int ret, String msg) {
                ToastUtils.toastShow(BaseInfo.gApplicaitonContext, msg);
            }

            @Override
            protected void onNext(NoticeBean t) {
                if (t.getData().size() > 0) {
                    noticeUrl = t.getData().get(0).getURL();
                    dravilix_wv_notice.loadUrl(noticeUrl);
                }
                //消息界面  listView填充数据
                commonAdapter.setDatas(t.getData());
            }
        });


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both tabs share one container, so switching hides one fragment and shows the other
        // instead of replacing it, which keeps each view alive. commitAllowingStateLoss lets a
        // switch that happens after the state is saved still go through, but that switch is not
        // kept if the state is later restored.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (checkedId == dravilix_rb_new_notice.getId()) {
            transaction.hide(noticeListFragment);
            transaction.show(newMessageFragment);
            transaction.commitAllowingStateLoss();
            currentFragment = newMessageFragment;
        } else if (checkedId == dravilix_rb_select_history.getId()) {
            transaction.hide(newMessageFragment);
            transaction.show(noticeListFragment);
            transaction.commitAllowingStateLoss();
            currentFragment = noticeListFragment;
        }
    }

    @Override
    public void initView(View view) {
        dravilix_rg_notice = (RadioGroup) view.findViewById(Utils.addRInfo("id", "dravilix_rg_notice"));
        dravilix_rb_new_notice = (RadioButton) view.findViewById(Utils.addRInfo("id", "dravilix_rb_new_notice"));
        dravilix_rb_select_history = (RadioButton) view.findViewById(Utils.addRInfo("id", "dravilix_rb_select_history"));
        dravilix_rg_notice.setOnCheckedChangeListener(this);
        // The listener is set first, so checking this button runs onCheckedChanged and hides the
        // list fragment, and the dialog opens on the newest notice.
        dravilix_rb_new_notice.setChecked(true);

        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(this);
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
    }

    @Override
    public void onClick(View v) {
        if (dravilix_iv_close_dia == v) {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the list fragment has built its view. Refreshing here redraws
        // the rows when the dialog comes back, for example after a notice page is closed.
        if (commonAdapter != null) {
            commonAdapter.notifyDataSetChanged();
        }
    }

    //////////消息记录Fragment///////////////////////////////////////////////////////
    @SuppressLint("ValidFragment")
    public static class NoticeListFragment extends Fragment {
        /**
         * The inflated view is kept across onCreateView calls, so each fragment instance inflates
         * its layout only once.
         */
        private View mConvertView;
        private ListView listView;
        /**
         * These are the two handled values of a notice's read flag; convert sets no colour for any
         * other value.
         */
        private final int READ = 1;
        private final int NOREAD = 0;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (mConvertView == null) {
                mConvertView = inflater.inflate(Utils.addRInfo("layout", "dravilix_fragment_notice_list"), null);
            }
            // A reused view can still be attached to its previous container, and a view can have
            // only one parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            if (parent != null) {
                parent.removeView(mConvertView);
            }
            initView();
            return mConvertView;
        }

        private void initView() {
            listView = (ListView) mConvertView.findViewById(Utils.addRInfo("id", "listView"));
            if (listView != null) {
                listView.setBackgroundColor(Color.WHITE);
                listView.setCacheColorHint(Color.WHITE);
                listView.setVerticalFadingEdgeEnabled(false);
                listView.setHorizontalFadingEdgeEnabled(false);
            }
            // Each view build makes a new adapter and stores it in the shared static field, so the
            // callback in initData and onResume both act on the list that is currently shown.
            commonAdapter = new CommonAdapter<NoticeBean.DataBean>(getActivity(), Utils.addRInfo("layout", "dravilix_item_notice")) {
                @Override
                public void convert(ViewHolder holder, NoticeBean.DataBean t, int position, View convertView) {
                    holder.setText(Utils.addRInfo("id", "dravilix_tv_time"), t.getTdate());
                    holder.setText(Utils.addRInfo("id", "dravilix_tv_title"), t.getTitle());
                    // Unread rows draw both the time and the title in orange, and read rows draw
                    // them in grey.
                    if (t.getRead() == NOREAD) {
                        LogUtil.i("第" + position + "条消息未读");
                        holder.setTextColor(Utils.addRInfo("id", "dravilix_tv_time"), 0xFFFF9A17);
                        holder.setTextColor(Utils.addRInfo("id", "dravilix_tv_title"), 0xFFFF9A17);
                    } else if (t.getRead() == READ) {
                        LogUtil.i("第" + position + "条消息已读");
                        holder.setTextColor(Utils.addRInfo("id", "dravilix_tv_time"), 0xFF616161);
                        holder.setTextColor(Utils.addRInfo("id", "dravilix_tv_title"), 0xFF616161);
                    }
                }
            };

            listView.setAdapter(commonAdapter);
            // Fetches again so the new adapter gets filled; the same reply also reloads the
            // newest-notice web view.
            initData();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row is read from the adapter the list holds, so the tapped position maps
                    // to the same entry that is drawn.
                    final NoticeBean.DataBean dataBean = (NoticeBean.DataBean) parent.getAdapter().getItem(position);
                    getActivity().startActivity(new Intent(getActivity(), CommonWebActivity.class).putExtra("url", dataBean.getURL()));
                    //消息界面  listView已读消息
                    SDKHttpUtils.getInstance().postBASE_URL().addDo("notice_read").addParams("uname", BaseInfo.gSessionObj.getUname()).addParams("notice_id", dataBean.getNotice_id()).build().execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onError(int ret, String msg) {
                        }

                        @Override
                        protected void onNext(BaseData t) {
                            LogUtil.i("已读消息上报成功 : " + dataBean.getNotice_id());
                            //消息列表界面改变消息红点状态
                            EventBus.getDefault().post(new RedPointShowEvent("0"));
                            //数据刷新
                            initData();
                            // initData only sends the request, so this notify runs before the new
                            // reply arrives and redraws the rows already held.
                            if (commonAdapter != null) {
                                commonAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }
    //////////最新消息Fragment///////////////////////////////////////////////////////

    @SuppressLint("ValidFragment")
    public static class NewMessageFragment extends Fragment {
        private View mConvertView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (mConvertView == null) {
                mConvertView = inflater.inflate(Utils.addRInfo("layout", "dravilix_fragment_notice_newmessage"), null);
            }
            // This uses the same reuse-and-detach step as the list fragment.
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            if (parent != null) {
                parent.removeView(mConvertView);
            }
            initView(mConvertView);
            return mConvertView;
        }

        @SuppressLint("SetJavaScriptEnabled")
        private void initView(View view) {
            // Sets the shared static web view that initData loads the newest notice into; each
            // rebuilt view replaces the previous one.
            dravilix_wv_notice = (WebView) view.findViewById(Utils.addRInfo("id", "dravilix_wv_notice"));
            dravilix_wv_notice.getSettings().setJavaScriptEnabled(true);
            dravilix_wv_notice.getSettings().setSupportZoom(true);
            dravilix_wv_notice.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // A cached copy is used whenever one exists, even if it has expired, and the network
            // is used only when nothing is cached.
            dravilix_wv_notice.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            dravilix_wv_notice.setWebViewClient(new NewWebViewClient());
            dravilix_wv_notice.getSettings().setBuiltInZoomControls(false);
            dravilix_wv_notice.getSettings().setUseWideViewPort(true);
            // Wide viewport together with a starting scale of 70 percent lets pages laid out for
            // wider screens fit the dialog.
            dravilix_wv_notice.setInitialScale(70);

        }

        class NewWebViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a substring match: any address that contains noticeUrl, such as the
                // notice page with a query appended, stays in this web view, and any other link
                // opens in CommonWebActivity. Returning true means the web view never loads a link
                // on its own.
                if (url.contains(noticeUrl)) {
                    view.loadUrl(url);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), CommonWebActivity.class).putExtra("url", url));
                }
                return true;
            }
        }
    }
}
