/*
 * Checks shared app rules under Robolectric: DateUtil's fixed formats and relative-time wording,
 * the shape of the pass ticket Utils builds, and how ResponseUtils reacts to codes 401, 403 and
 * 1001. The date checks build their expected values with Calendar in the JVM's default zone, so
 * they follow the same clock and zone DateUtil reads. The code tests share global state:
 * PassTicketManager.PASSTICKET, default shared preferences and the user managers. Each test sets
 * that state itself, by AppTest's login or by planting a value, before it asserts.
 */
package com.lorvadex.ofilmbao;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.manage.PassTicketManager;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.ui.LoginActivity;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.LoginUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shared rules: DateUtil's formats and relative times, the pass ticket, ResponseUtils' codes 401, 403 and 1001. */
public class RulesTest extends AppTest {

    @Test
    public void dateFormats() {
        // Calendar months are zero-based, so the named constant is used. Seconds and millis are
        // left at zero, which lets the seconds check below compare exactly.
        Date d = new GregorianCalendar(2026, Calendar.DECEMBER, 14, 8, 35).getTime();
        assertEquals("12月14日 08:35", DateUtil.getTime(d));
        assertEquals("202612", DateUtil.getTimeYYMM(d));
        assertEquals("2026-12-14", DateUtil.getTime(d, "yyyy-MM-dd"));
        // Parsing slash-separated text for the same minute must give the Date's epoch millis
        // divided by 1000, in whole seconds.
        assertEquals(d.getTime() / 1000, DateUtil.getSecondsFromDate("2026/12/14 08:35"));
        // Text that cannot be parsed yields 0 rather than throwing.
        assertEquals(0, DateUtil.getSecondsFromDate("迟到"));
        // This builds midnight of today in the default zone by clearing all four time-of-day
        // fields.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTimeInMillis(), DateUtil.getTodayMorning());
        // The same midnight is moved back three days, so getPastTime(3) is checked across month
        // and year boundaries too.
        c.add(Calendar.DAY_OF_MONTH, -3);
        assertEquals(DateUtil.getTime(c.getTime(), "yyyy-MM-dd"), DateUtil.getPastTime(3));
        // A fresh calendar keeps the current day and time. One month back, formatted the
        // getTimeYYMM way, must match getLastMonth(1, "yyyyMM").
        c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        assertEquals(DateUtil.getTimeYYMM(c.getTime()), DateUtil.getLastMonth(1, "yyyyMM"));
    }

    @Test
    public void relativeTimes() {
        // Each offset is padded by a few seconds, so the elapsed time sits inside its bucket even
        // if the clock moves during the test. For example, 5 minutes plus 5 seconds reads as 5
        // minutes, not 4.
        long now = System.currentTimeMillis(), minute = 60_000;
        assertEquals("刚刚", DateUtil.getTimeDiffDesc(new Date(now - 10_000)));
        assertEquals("5分钟前", DateUtil.getTimeDiffDesc(new Date(now - 5 * minute - 5_000)));
        assertEquals("3小时前", DateUtil.getTimeDiffDesc(new Date(now - 3 * 60 * minute - 5_000)));
        assertEquals("2天前", DateUtil.getTimeDiffDesc(new Date(now - 2 * 1440 * minute - 5_000)));
        // Forty days back is past the day wording, so the description falls back to a plain
        // yyyy-MM-dd date.
        Date old = new Date(now - 40 * 1440 * minute);
        assertEquals(DateUtil.getTime(old, "yyyy-MM-dd"), DateUtil.getTimeDiffDesc(old));
    }

    @Test
    public void passTicketIsSecondsAndTheirSignature() throws Exception {
        String ticket = Utils.createPassTicket();
        // The ticket must hold no whitespace at all. (?s) lets the pattern also catch line breaks,
        // which some Base64 encoders insert.
        assertFalse(ticket.matches("(?s).*\\s.*"));
        // Decoded, the ticket is the seconds and a signature joined by an underscore.
        String[] parts = new String(Base64.getDecoder().decode(ticket), StandardCharsets.UTF_8).split("_");
        // Up to 5 seconds of drift is allowed between creating the ticket and this check.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(parts[0]), 5);
        // The signature is the MD5 of the seconds text followed by the app key string, written as
        // 32 upper-case hex digits. %032X keeps leading zeros that BigInteger's own formatting
        // would drop.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((parts[0] + "YOUR_APP_KEY").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032X", new BigInteger(1, md5)), parts[1]);
    }

    /** 401 and 403 renew the pass ticket: a stale one the server refuses is replaced and the next call goes through. */
    @Test
    public void codes401And403RenewThePassTicket() throws Exception {
        // A known value is planted so the test can see that a refusal replaced it.
        PassTicketManager.PASSTICKET = "stale";
        // A 401 body is not a success. As a side effect, the ticket is renewed and also stored in
        // default shared preferences under the key checked below.
        assertFalse(ResponseUtils.isResponseSuccess(JSON.parseObject("{success:false,code:401,msg:'x'}", BaseResponse.class)));
        assertNotEquals("stale", PassTicketManager.PASSTICKET);
        assertEquals(PassTicketManager.PASSTICKET, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("LORVADEX_PASSTICKET", null));
        // Second path: a real login refused with 403 must also renew the ticket. This happens
        // asynchronously, hence waitFor.
        PassTicketManager.PASSTICKET = "stale";
        LoginUtils.getInstance().login("10001", "123456"); // refused with 403
        waitFor(() -> !"stale".equals(PassTicketManager.PASSTICKET));
        // The refused login left no signed-in uid. The closing login proves the renewed ticket is
        // accepted.
        assertEquals("", AppUserManager.getInstance().getUid());
        login("10001", "123456");
    }

    /** 1001 (not signed in on the server) drops the user and opens the login screen with its notice. */
    @Test
    public void code1001SendsTheUserToLogin() throws Exception {
        // The test signs in first, then spoils the user key so that the member-info call is
        // answered with 1001.
        login("10001", "123456");
        AppUserManager.getInstance().setUkey("stale");
        // The body is parsed and handed to isResponseSuccess. That call is what drops the user and
        // starts the login screen, as the asserts below show.
        BaseResponse r = JSON.parseObject(HttpEngine.getInstance().getMemberInfo(null).body().string(), BaseResponse.class);
        assertFalse(ResponseUtils.isResponseSuccess(r));
        assertFalse(UserManager.getInstance().isLogin());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Started from the application context rather than an activity, the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the login screen from that same intent must show the login error notice as its
        // latest toast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(login.getString(R.string.tips_err_login), ShadowToast.getTextOfLatestToast());
    }
}
