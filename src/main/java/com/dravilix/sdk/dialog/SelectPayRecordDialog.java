/*
 * Lets the user pick a year and month for payment records, then posts the choice as an
 * EventDoubleInt on the default EventBus and closes. Tapping the year or month row records in
 * dateType which field is being edited and opens a SelectPayRecordPop below that row. The popup
 * posts the tapped row index as an EventInt, and onEvent turns that index back into a year or
 * month. The dialog registers with the bus in initView and unregisters in onDismiss, so it
 * receives events only while open. yearAndMoon starts at the current year and month and is updated
 * by each pick.
 */
package com.dravilix.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilix.mobile.eventbus.EventDoubleInt;
import com.dravilix.mobile.eventbus.EventInt;
import de.greenrobot.event.EventBus;
import com.dravilix.sdk.utils.LogUtil;
import com.dravilix.sdk.utils.Utils;

import java.util.Calendar;

public class SelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener{

    private ImageView dravilix_iv_close_dia;
    private TextView dravilix_tv_top_title;
    public static final String YEAR = "year";
    /**
     * Not static, unlike YEAR. The popup compares only against YEAR, so any other type shows the
     * month list.
     */
    public final String MOON = "moon";
    private RelativeLayout dravilix_rl_select_year;
    private RelativeLayout dravilix_rl_select_moon;
    private TextView dravilix_tv_select_year;
    private TextView dravilix_tv_select_moon;

    private SelectPayRecordPop mPayRecordPop;
    private Button dravilix_btn_getselect_payrecord_date;
    private String dateType = null;
    private EventDoubleInt yearAndMoon;
    @Override
    public String getLayoutId() {
        return "dravilix_dialog_select_payrecord_date";
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
        if(getDialog()!=null&&getDialog().getWindow()!=null){
            if(dmDisplayMetrics.widthPixels>dmDisplayMetrics.heightPixels){
                // In landscape the size comes from the width: a 1920-pixel-wide screen gives
                // 864x672. In portrait the height is used.
                getDialog().getWindow().setLayout((int)(dmDisplayMetrics.widthPixels*0.45),(int)(dmDisplayMetrics.widthPixels*0.35));
            }else{
                getDialog().getWindow().setLayout((int)(dmDisplayMetrics.heightPixels*0.45),(int)(dmDisplayMetrics.heightPixels*0.35));
            }
        }
    }

    @Override
    public void initView(View view) {
        // Registers before any popup can post, and is paired with the unregister in onDismiss.
        EventBus.getDefault().register(this);
        dravilix_iv_close_dia = (ImageView) view.findViewById(Utils.addRInfo("id", "dravilix_iv_close_dia"));
        dravilix_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dravilix_rl_select_year = (RelativeLayout) view.findViewById(Utils.addRInfo("id","dravilix_rl_select_year"));
        dravilix_rl_select_moon = (RelativeLayout) view.findViewById(Utils.addRInfo("id","dravilix_rl_select_moon"));
        dravilix_tv_select_year = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_tv_select_year"));
        dravilix_tv_select_year.setTextColor(getResources().getColor(Utils.addRInfo("color","dravilix_dec_text_black_color")));
        // These default labels match the defaults stored in yearAndMoon further down.
        dravilix_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR)+"年");
        dravilix_tv_select_moon = (TextView) view.findViewById(Utils.addRInfo("id","dravilix_tv_select_moon"));
        dravilix_tv_select_moon.setTextColor(getResources().getColor(Utils.addRInfo("color","dravilix_dec_text_black_color")));

        // Calendar.MONTH is zero-based
        dravilix_tv_select_moon.setText(Calendar.getInstance().get(Calendar.MONTH)>=9?
                (Calendar.getInstance().get(Calendar.MONTH)+1)+"月":"0"+(Calendar.getInstance().get(Calendar.MONTH)+1)+"月");
        LogUtil.i("月 ："+(Calendar.getInstance().get(Calendar.MONTH)+1));
        dravilix_btn_getselect_payrecord_date = (Button) view.findViewById(Utils.addRInfo("id","dravilix_btn_getselect_payrecord_date"));
        dravilix_btn_getselect_payrecord_date.setOnClickListener(this);
        dravilix_rl_select_year.setOnClickListener(this);
        dravilix_rl_select_moon.setOnClickListener(this);
        dravilix_tv_top_title = (TextView) view.findViewById(Utils.addRInfo("id", "dravilix_tv_top_title"));
        dravilix_rl_select_year.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Built only after layout, because before that the row width is 0. The row width
                // is passed as both width and height, and mPayRecordPop stays null until this
                // listener runs.
                mPayRecordPop = new SelectPayRecordPop(getActivity(),dravilix_rl_select_year.getWidth(), dravilix_rl_select_year.getWidth());
                dravilix_rl_select_year.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Fills in defaults only when the field is null, so a pick already held in the field is
        // kept if initView runs again on this instance.
        if(yearAndMoon == null){
            yearAndMoon = new EventDoubleInt();
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR));
            // The +1 turns the zero-based Calendar.MONTH into 1..12, the same range onEvent
            // stores.
            yearAndMoon.setMoon(Calendar.getInstance().get(Calendar.MONTH)+1);
        }
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        LogUtil.e(tag);
    }
    @Override
    public void onClick(View view) {
        if(view == dravilix_rl_select_year){
            dateType = YEAR;
        }else if (view == dravilix_rl_select_moon){
            dateType = MOON;
        }else if (dravilix_btn_getselect_payrecord_date == view){
            // Posts the current selection, which is the current year and month if the user picked
            // nothing.
            EventBus.getDefault().post(yearAndMoon);
            dismiss();
            return;
        }
        // Only the two row taps reach this point, so dateType is always set here.
        mPayRecordPop.setDateType(dateType);
        mPayRecordPop.showAsDropDown(dateType.equals(YEAR)?dravilix_rl_select_year:dravilix_rl_select_moon);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers every EventInt posted while this dialog is registered to this method. The
     * year list starts at the current year, so in 2024 position 2 maps to 2022. Month positions
     * are zero-based, so position 0 becomes "01月" and month 1.
     */
    public void onEvent(EventInt event){
        if(dateType.equals(YEAR)){
            dravilix_tv_select_year.setText((Calendar.getInstance().get(Calendar.YEAR)-event.getPosition())+"年");
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR)-event.getPosition());
        }else if(dateType.equals(MOON)){
            dravilix_tv_select_moon.setText((event.getPosition()>=9?(event.getPosition()+1):"0"+(event.getPosition()+1))+"月");
            yearAndMoon.setMoon(event.getPosition()+1);
        }
    }
}
