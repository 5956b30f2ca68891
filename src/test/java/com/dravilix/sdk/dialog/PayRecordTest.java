/*
 * Adds three pay records: two for the logged-in player and one for another user. It shows the
 * records fragment directly and expects only the player's two, with their sum. It then picks a
 * year and a month through SelectPayRecordDialog's pop-ups and confirms. The list, total and date
 * heading are expected to narrow to that month. pick opens a pop-up, finds its list inside the
 * latest PopupWindow, and clicks a row.
 */
package com.dravilix.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravilix.sdk.utils.Utils;
import com.dravilix.testing.GameHost;
import com.dravilix.testing.Player;
import com.dravilix.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Pay records and the year/month picker. Nothing in the SDK opens PayRecordFrgment (no entry for it in the user
 * centre), so the test shows it the way a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRecordTest {

    @Test
    public void recordsOfThePlayerNarrowToThePickedMonth() {
        GameHost game = Player.loggedIn(new GameHost(), "pr001");
        game.backend.addPayRecord("pr001", "月卡", "2024-03-15 12:00:00", "30");
        game.backend.addPayRecord("pr001", "钻石", "2023-11-02 08:00:00", "6");
        // Another user's record in the same month as the player's, which must not be counted.
        game.backend.addPayRecord("someone", "月卡", "2023-11-10 09:00:00", "30");
        new PayRecordFrgment().show(game.activity.getFragmentManager(), "PayRecordFrgment");
        PayRecordFrgment records = Player.waitFor(game, "PayRecordFrgment", PayRecordFrgment.class);
        ListView list = Player.find(records, "dravilix_lv_pay_record");
        Wait.until(() -> list.getAdapter().getCount() == 2);
        // 36 is the player's 30 plus 6; the other user's 30 is left out.
        assertEquals("累计充值￥36", Player.text(records, "dravilix_pay_record_money"));

        SelectPayRecordDialog select = Player.open(game, records, "dravilix_img_select", "SelectPayRecordDialog", SelectPayRecordDialog.class);
        // Year rows count back from the current year, with row 0 being the current year. The row
        // for 2023 is therefore this year minus 2023; for example, one year after 2023 it is row
        // 1.
        pick(game, select, "dravilix_rl_select_year", Calendar.getInstance().get(Calendar.YEAR) - 2023);
        assertEquals("2023年", Player.text(select, "dravilix_tv_select_year"));
        // Month rows start with January at row 0, so row 10 is November.
        pick(game, select, "dravilix_rl_select_moon", 10);
        assertEquals("11月", Player.text(select, "dravilix_tv_select_moon"));
        game.tap(select, "dravilix_btn_getselect_payrecord_date");   // 确定

        // Only the 钻石 record falls in the picked month.
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("钻石", ((TextView) list.getChildAt(0).findViewById(Utils.addRInfo("id", "dravilix_pay_record_title"))).getText());
        // The total is recomputed over the narrowed list: 6.
        assertEquals("累计充值￥6", Player.text(records, "dravilix_pay_record_money"));
        assertEquals("2023年11月", Player.text(records, "dravilix_pay_record_date"));
    }

    /** Opens the year or month pop-up and taps a row of it. */
    private static void pick(GameHost game, SelectPayRecordDialog select, String field, int position) {
        game.tap(select, field);
        // getLatestPopupWindow returns the pop-up shown by the tap just above, so the read must
        // follow that tap directly.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = pop.getContentView().findViewById(Utils.addRInfo("id", "dravilix_ls_select_payrecord_data"));
        // No row view is passed, only the position and the id.
        rows.performItemClick(null, position, position);
        // Idles so the picked value reaches the dialog's text before the caller reads it.
        game.idle();
    }
}
