/*
 * A popup list of years or months. The constructor builds both lists, setDateType chooses which
 * one is shown, and tapping a row posts only the row index as an EventInt, then closes. The
 * receiver maps that index back to a value, so the row order is the contract: years descend from
 * the current year and months ascend from 01.
 */
package com.dravilix.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravilix.mobile.eventbus.EventInt;
import de.greenrobot.event.EventBus;
import com.dravilix.sdk.adapter.CommonAdapter;
import com.dravilix.sdk.adapter.ViewHolder;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectPayRecordPop extends BasePopupWindow{
    private ListView dravilix_ls_select_payrecord_data;
    private CommonAdapter<String> commonAdapter;
    private List<String> yearList;
    private List<String> moonList;
    private int width;
    private int height;
    private String dateType;

    public SelectPayRecordPop(Activity activity,int width, int height) {
        super(activity);
        this.width = width;
        this.height = height;
        LogUtil.i("pop width : "+width);
        LogUtil.i("pop height : "+height);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        getList(year);
    }

    /**
     * initView reads this field to choose the list, so it must be set beforehand.
     */
    public void setDateType(String dateType){
        this.dateType = dateType;
        initData();
    }

    private void getList(int year){
        yearList = new ArrayList<>();
        moonList = new ArrayList<>();
        // Months are zero-padded: 1 becomes "01月" and 12 stays "12月".
        for (int i = 1 ;i <= 12 ;i++){
            moonList.add((i<10?"0"+i:""+i)+"月");
        }
        // Lists years from the current one down to 2015 inclusive; 2024 gives ten entries,
        // 2024..2015. If the year were before 2015 the list would be empty.
        for (int i = 0 ;i <= year - 2015 ;i++){
            yearList.add((year-i)+"年");
        }

    }

    @Override
    public String getLayoutId() {
        return "dravilix_pop_select_payrecord_date";
    }

    @Override
    public void initView(View view) {
        dravilix_ls_select_payrecord_data = (ListView) view.findViewById(Utils.addRInfo("id","dravilix_ls_select_payrecord_data"));
        commonAdapter = new CommonAdapter<String>(activity,  Utils.addRInfo("layout", "dravilix_item_select_payrecord_date")) {
            @Override
            public void convert(ViewHolder holder, String t, int position, View convertView) {

                holder.setText(Utils.addRInfo("id", "dravilix_tv_select_payrecord_data"), t);
                holder.setTextColorRes(Utils.addRInfo("id", "dravilix_tv_select_payrecord_data"), Utils.addRInfo("color", "dravilix_dec_text_black_color"));
            }
        };
        dravilix_ls_select_payrecord_data.setAdapter(commonAdapter);
        dravilix_ls_select_payrecord_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Only the index is sent; the text of the row is not.
                EventBus.getDefault().post(new EventInt(position));
                dismiss();
            }
        });
        commonAdapter.setDatas(dateType.equals(SelectPayRecordDialog.YEAR)?yearList:moonList);
        setWidth(width);
        setHeight(height);
        // With focus and a background set, the back key and taps outside the popup close it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
