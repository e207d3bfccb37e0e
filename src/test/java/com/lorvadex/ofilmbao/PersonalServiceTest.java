/*
 * Walks the personal-service hub and its screens, starting from the Home tab's personal-service
 * card. hub logs in and opens the hub. next and open follow the intent a screen started, and
 * forResult opens a screen that was started for a result, runs a Step there, then hands its result
 * back to the caller, which allows nested pickers. later, waitText and choose pace actions and
 * wait for asynchronous data before asserting. The tests cover salary by month, the meal card, web
 * pages, the card display and rebinding, and the monitor login, each checking what the screens
 * show, start or toast.
 */
package com.lorvadex.ofilmbao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvadex.ofilmbao.http.HttpUrl;
import com.lorvadex.ofilmbao.ui.CardActivity;
import com.lorvadex.ofilmbao.ui.MainActivity;
import com.lorvadex.ofilmbao.ui.MyPayCardActivity;
import com.lorvadex.ofilmbao.ui.PayCardActivity;
import com.lorvadex.ofilmbao.ui.PayCardBankActivity;
import com.lorvadex.ofilmbao.ui.PayCardInfoActivity;
import com.lorvadex.ofilmbao.ui.PayCardPhoneActivity;
import com.lorvadex.ofilmbao.ui.PersonalServiceActivity;
import com.lorvadex.ofilmbao.ui.SelectBankCityActivity;
import com.lorvadex.ofilmbao.ui.SelectBankProvinceActivity;
import com.lorvadex.ofilmbao.ui.SocialsecurityActivity;
import com.lorvadex.ofilmbao.ui.VideoActivity;
import com.lorvadex.ofilmbao.ui.WageActivity;
import com.lorvadex.ofilmbao.ui.WageInfoActivity;
import com.lorvadex.ofilmbao.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Personal services and the salary card, from the Home tab's personal-service card. */
public class PersonalServiceTest extends AppTest {

    /**
     * An action run on a screen opened for a result. It may throw, so waits and nested forResult
     * calls can be used inside it.
     */
    interface Step<T> {
        void on(T activity) throws Exception;
    }

    private static PersonalServiceActivity hub(String staffid, String password) throws Exception {
        login(staffid, password);
        MainActivity main = start(MainActivity.class);
        // The personal-service button is looked up inside the Home fragment's view, the content at
        // fl_main_content.
        main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content).getView()
                .findViewById(R.id.btn_lorvadex_personal).performClick();
        PersonalServiceActivity hub = next(main, PersonalServiceActivity.class);
        // Idling lets posted work on the hub finish before tests read its views.
        shadowOf(Looper.getMainLooper()).idle();
        return hub;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes the queued intent, so a later call sees only screens started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T open(Activity from, int view, Class<T> cls) {
        from.findViewById(view).performClick();
        return next(from, cls);
    }

    /** Opens the screen from started for a result, lets step choose there and hands the result back. */
    private static <T extends Activity> void forResult(Activity from, Class<T> cls, Step<T> step) throws Exception {
        // Reads the for-result queue, not the plain started one, and builds the screen from that
        // request's intent.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, request.intent).setup().get();
        step.on(screen);
        // The step must have finished the screen. Its result code and data are then delivered to
        // from against the original request.
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void choose(Activity a, int list, int position) throws Exception {
        ListView lv = a.findViewById(list);
        // Waits until the list has a row at position, so a list that fills asynchronously is not
        // clicked too early.
        waitFor(() -> lv.getAdapter().getCount() > position);
        shadowOf(lv).performItemClick(position);
    }

    /** A user's next tap comes a moment later: the app drops taps within 250 ms (wall clock). */
    private static void later() throws InterruptedException {
        // 300 ms clears the 250 ms window with some margin.
        Thread.sleep(300);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void waitText(Activity a, int id, String s) throws Exception {
        waitFor(() -> s.equals(text(a, id)));
    }

    @Test
    public void hubSwitchesBetweenServicesAndQueries() throws Exception {
        PersonalServiceActivity hub = hub("10001", "123456");
        ViewPager pager = hub.findViewById(R.id.vp_personal);
        assertTrue(hub.findViewById(R.id.ll_personal_salary).isShown());
        // A single ACTION_DOWN at time 0 must switch the pager to page 1 and give the tab focus.
        hub.findViewById(R.id.btn_personal_menu2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(hub.findViewById(R.id.btn_personal_menu2).isFocused());
        // Changing the page in code must move focus back to the first tab, so focus follows the
        // pager in both directions.
        pager.setCurrentItem(0);
        assertTrue(hub.findViewById(R.id.btn_personal_menu1).isFocused());
    }

    /** The picker's own columns and confirm button, as a user turns and taps them. */
    private static void pickMonth(WageActivity wage, Calendar month) throws InterruptedException {
        later();
        wage.findViewById(R.id.btn_wage_date).performClick();
        PopupWindow popup = shadowOf(wage.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Child 0 of the popup is a bar whose child 2 is the confirm button, and child 1 holds the
        // year and month columns.
        ViewGroup root = (ViewGroup) popup.getContentView();
        ViewGroup columns = (ViewGroup) root.getChildAt(1);
        // Column 0 gets the year and column 1 the raw Calendar.MONTH value, which counts from 0.
        int[] values = {month.get(Calendar.YEAR), month.get(Calendar.MONTH)};
        for (int i = 0; i < 2; i++) {
            NumberPicker column = (NumberPicker) columns.getChildAt(i);
            int old = column.getValue();
            // NumberPicker.setValue does not notify listeners, so the popup, which is its own
            // listener, is told of each change by hand with the old and new values.
            column.setValue(values[i]);
            ((NumberPicker.OnValueChangeListener) popup).onValueChange(column, old, values[i]);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    @Test
    public void salaryOfAPickedMonthAndItsDetail() throws Exception {
        WageActivity wage = open(hub("10001", "123456"), R.id.ll_personal_salary, WageActivity.class);
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        // The screen opens on last month, formatted as a two-digit month number followed by a
        // suffix.
        assertEquals(new SimpleDateFormat("MM月份").format(month.getTime()), text(wage, R.id.tv_wage_date));
        waitText(wage, R.id.tv_wage_total, "6500.00");
        assertEquals("5820.00", text(wage, R.id.tv_wage_get));

        // Two months back, chosen through the popup.
        month.add(Calendar.MONTH, -1);
        pickMonth(wage, month);
        assertEquals(new SimpleDateFormat("MM月份").format(month.getTime()), text(wage, R.id.tv_wage_date));
        waitText(wage, R.id.tv_wage_total, "6100.00");
        assertEquals("5420.00", text(wage, R.id.tv_wage_get));

        later();
        WageInfoActivity info = open(wage, R.id.btn_wage_info, WageInfoActivity.class);
        ListView rows = info.findViewById(R.id.lv_wage);
        // Five detail rows are expected. Idling lays out the list so that getChildAt(1) returns
        // the second row's view.
        assertEquals(5, rows.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = rows.getChildAt(1).findViewById(R.id.tv_item_wage_title);
        TextView value = rows.getChildAt(1).findViewById(R.id.tv_item_wage_value);
        assertEquals("绩效奖金 900.00", title.getText() + " " + value.getText());
    }

    @Test
    public void monthWithoutSalaryShowsNoData() throws Exception {
        WageActivity wage = open(hub("10001", "123456"), R.id.ll_personal_salary, WageActivity.class);
        waitText(wage, R.id.tv_wage_total, "6500.00");
        Calendar month = Calendar.getInstance();
        // Three years back is expected to have no salary record.
        month.add(Calendar.YEAR, -3);
        pickMonth(wage, month);
        String none = wage.getString(R.string.tips_no_data);
        waitText(wage, R.id.tv_wage_total, none);
        assertEquals(none, text(wage, R.id.tv_wage_get));
        later();
        wage.findViewById(R.id.btn_wage_info).performClick();
        // With no data shown, the detail button starts nothing.
        assertNull(shadowOf(wage).getNextStartedActivity());
    }

    @Test
    public void mealCardBalanceAndConsumptionSinceTwoDaysAgo() throws Exception {
        // 10002 has 20.0 left, under the daily 25, and spent 5.5 today
        CardActivity card = open(hub("10002", "654321"), R.id.ll_personal_card, CardActivity.class);
        ListView records = card.findViewById(R.id.lv_card_records);
        waitFor(() -> records.getAdapter() != null);
        assertEquals("20.0", text(card, R.id.tv_card_quota));
        // 19.5 is the daily 25 less the 5.5 spent today, which falls below the 20.0 left.
        assertEquals("19.5", text(card, R.id.tv_card_available_quota));
        assertEquals(4, records.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        TextView balance = records.getChildAt(1).findViewById(R.id.tv_item_card_available_balance);
        TextView fund = records.getChildAt(1).findViewById(R.id.tv_item_card_consumption);
        // Shows the second record's balance and amount.
        assertEquals("余额：25.5 -15.0", balance.getText() + " " + fund.getText());
    }

    @Test
    public void socialSecurityAndHousingFundPages() throws Exception {
        SocialsecurityActivity ss = open(hub("10001", "123456"), R.id.ll_personal_social, SocialsecurityActivity.class);
        int[] buttons = {R.id.btn_ss_yil, R.id.btn_ss_yl, R.id.btn_ss_gjj};
        String[] urls = {"http://rsj.nc.gov.cn/login.jsp", "http://rsj.nc.gov.cn/login.jsp", "http://www.ncgjj.com.cn/"};
        // Each button must start WebActivity with the URL at its index and its own label as the
        // TITLE extra.
        for (int i = 0; i < 3; i++) {
            later();
            ss.findViewById(buttons[i]).performClick();
            Intent web = shadowOf(ss).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("URL"));
            assertEquals(((TextView) ss.findViewById(buttons[i])).getText(), web.getStringExtra("TITLE"));
        }
    }

    @Test
    public void mySalaryCardShowsAndHidesTheNumber() throws Exception {
        MyPayCardActivity my = open(hub("10001", "123456"), R.id.ll_personal_pay_card, MyPayCardActivity.class);
        waitText(my, R.id.tvBankName, "中国银行");
        // Masked, only the first four and last three digits show, and the eye toggles between the
        // full and masked number.
        assertEquals("6216 **** **** **** 678", text(my, R.id.tvCardNumber));
        my.findViewById(R.id.ivShowHide).performClick();
        assertEquals("6216 6101 0001 2345 678", text(my, R.id.tvCardNumber));
        my.findViewById(R.id.ivShowHide).performClick();
        assertEquals("6216 **** **** **** 678", text(my, R.id.tvCardNumber));
    }

    @Test
    public void rebindingTheSalaryCardEndsOnTheNewCard() throws Exception {
        PersonalServiceActivity hub = hub("10002", "654321");
        hub.findViewById(R.id.ll_personal_pay_card).performClick();
        // A controller is kept for this screen so it can be stopped while the binding steps run
        // and resumed at the end.
        ActivityController<MyPayCardActivity> myController =
                Robolectric.buildActivity(MyPayCardActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        MyPayCardActivity my = myController.get();
        waitText(my, R.id.tvBankName, "工商银行");
        PayCardActivity step1 = open(my, R.id.btnBind, PayCardActivity.class);
        myController.pause().stop();
        // Step 1 is prefilled with the logged-in staff id.
        assertEquals("10002", text(step1, R.id.ed_user));
        type(step1, R.id.ed_user_id, "36010219920315456X");
        step1.findViewById(R.id.btn_next).performClick();
        // btn_next leads to the next step only after an asynchronous check. Peeking waits without
        // consuming the intent that next then reads.
        waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null);
        PayCardPhoneActivity step2 = next(step1, PayCardPhoneActivity.class);

        // Counts the messages sent so far, so only a newly sent one is awaited.
        int sent = BACKEND.sms().size();
        type(step2, R.id.ed_phone, "13900139002");
        step2.findViewById(R.id.btn_get_code).performClick();
        step2.findViewById(R.id.btn_get_code).performClick(); // a double tap keeps the code already sent
        waitFor(() -> BACKEND.sms().size() > sent);
        List<String> sms = BACKEND.sms();
        // The six-digit code is taken from the latest SMS, the only place the test can learn it.
        Matcher code = Pattern.compile("验证码是：(\\d{6})").matcher(sms.get(sms.size() - 1));
        assertTrue(code.find());
        type(step2, R.id.ed_smscode, code.group(1));
        PayCardInfoActivity step3 = open(step2, R.id.btn_next, PayCardInfoActivity.class);

        step3.findViewById(R.id.ll_bank_name).performClick();
        // Chooses bank list position 3, whose name is checked right after.
        forResult(step3, PayCardBankActivity.class, bank -> choose(bank, R.id.lv_bank, 3));
        assertEquals("建设银行", text(step3, R.id.tv_bank_name));
        step3.findViewById(R.id.ll_bank_addr).performClick();
        // Province and city nest: choosing a province opens the city picker for a result, and the
        // province screen must be finishing once the city result is back.
        forResult(step3, SelectBankProvinceActivity.class, province -> {
            choose(province, R.id.lvAddr, 0);
            forResult(province, SelectBankCityActivity.class, city -> choose(city, R.id.lvAddr, 1));
        });
        assertEquals("江西省 九江市", text(step3, R.id.tv_bank_addr));
        // The branch number is checked along with the chosen address.
        assertEquals("105421000002", text(step3, R.id.tv_bank_num));
        type(step3, R.id.ed_cardNo1, "6227001234567890123");
        // The card number is typed twice, into both fields, with equal values.
        type(step3, R.id.ed_cardNo2, "6227001234567890123");
        step3.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> step3.isFinishing());
        assertEquals("恭喜，绑定成功!", ShadowToast.getTextOfLatestToast());
        // A successful bind finishes the whole chain, steps 1 and 2 included.
        assertTrue(step1.isFinishing() && step2.isFinishing());

        // Resuming the card screen must show the new bank and its masked number.
        myController.restart().start().resume();
        waitText(my, R.id.tvBankName, "建设银行");
        assertEquals("6227 **** **** **** 123", text(my, R.id.tvCardNumber));
    }

    @Test
    public void wrongIdCardStopsTheRebinding() throws Exception {
        PersonalServiceActivity hub = hub("10001", "123456");
        MyPayCardActivity my = open(hub, R.id.ll_personal_pay_card, MyPayCardActivity.class);
        PayCardActivity step1 = open(my, R.id.btnBind, PayCardActivity.class);
        // This ID number must be rejected with the toast below, and no next step may start.
        type(step1, R.id.ed_user_id, "360102199001019999");
        step1.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "身份证号码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(step1).getNextStartedActivity());
    }

    @Test
    public void hrAndStaffLifePagesComeFromTheBackend() throws Exception {
        PersonalServiceActivity hub = hub("10001", "123456");
        int[] items = {R.id.ll_personal_query_hr, R.id.ll_personal_query_houseparent,
                R.id.ll_personal_query_mess, R.id.ll_personal_query_bus};
        String[] pages = {"humanresource", "staynumber", "canteen", "regularbus"};
        for (int i = 0; i < 4; i++) {
            later();
            WebActivity web = open(hub, items[i], WebActivity.class);
            WebView view = web.findViewById(R.id.webView);
            // Each page URL is the backend base, then /index.php/, the page name and .html?app=1.
            assertEquals(BACKEND.url() + "/index.php/" + pages[i] + ".html?app=1", shadowOf(view).getLastLoadedUrl());
        }
    }

    @Test
    public void monitorNeedsTheDeviceLogin() throws Exception {
        PersonalServiceActivity hub = hub("10001", "123456");
        // A wrong password first, then a second login. The failure toast stays the latest, and the
        // video screen must have been started.
        for (String password : new String[]{"wrong", "PASSWORD_PLACEHOLDER"}) {
            later();
            hub.findViewById(R.id.ll_personal_query_monitor).performClick();
            Dialog login = ShadowDialog.getLatestDialog();
            assertTrue(login.isShowing());
            ((EditText) login.findViewById(R.id.et_dlg_account)).setText("admin");
            ((EditText) login.findViewById(R.id.et_dlg_password)).setText(password);
            login.findViewById(R.id.btn_dlg_confirm).performClick();
        }
        assertEquals(hub.getString(R.string.tips_device_login_failed), ShadowToast.getTextOfLatestToast());
        VideoActivity video = next(hub, VideoActivity.class);
        VideoView view = video.findViewById(R.id.vv_monitor);
        // The video view must be given VideoActivity.MONITOR_URL and be in the started state.
        assertEquals(VideoActivity.MONITOR_URL, shadowOf(view).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void parkWifiIsNotYetAvailable() throws Exception {
        hub("10001", "123456").findViewById(R.id.ll_personal_park_wifi).performClick();
        // The park Wi-Fi entry only shows a toast.
        assertEquals("该功能还未能使用.", ShadowToast.getTextOfLatestToast());
    }
}
