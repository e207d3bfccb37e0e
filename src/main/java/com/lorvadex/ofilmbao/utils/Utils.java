/*
 * Collects unrelated static helpers: click debouncing, building a Base64 pass ticket, input checks
 * for names, mobile numbers and ID card numbers, building the encrypted SMS text and a six-digit
 * code, a simulated back key, and full-width to half-width conversion. Only isFastDoubleClick
 * keeps state, in lastClickTime.
 */
package com.lorvadex.ofilmbao.utils;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.lorvadex.ofilmbao.ui.OfilmerActivity;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static long lastClickTime;

    /**
     * lastClickTime moves only on accepted clicks, so taps at 1000, 1200 and 1300 ms give false,
     * true, false: the 1300 tap is measured against 1000. A zero or negative gap counts as not
     * fast.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 250) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * Builds "<seconds>_<uppercase MD5 of seconds plus APP_KEY>", Base64-encodes it, then strips
     * the line breaks that Base64.DEFAULT adds. On failure the result is the empty string, not
     * null.
     */
    public static String createPassTicket() {
        String ret = null;
        try {
            long time = System.currentTimeMillis() / 1000;
            String md5 = MD5.md5(time + APP_KEY).toUpperCase();
            String ticket = TextUtils.concat(String.valueOf(time), "_", md5).toString();
            ret = Base64.encodeToString(ticket.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return replaceBlank(ret);
    }

    /**
     * Null gives the empty string; otherwise every whitespace character is removed.
     */
    public static String replaceBlank(String text) {
        String dest = "";
        if (text != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(text);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * True only when every character is a letter, digit, slash, underscore, dot or hyphen and the
     * text does not contain "ofilmbaoCamara"; "a/b_1.jpg" passes, "a b" fails on the space.
     */
    public static boolean isValidName(String path) {
        String afterReplace = path.replaceAll("[0-9a-zA-Z\\/_.-]", "");
        return afterReplace.length() == 0 && !path.contains("ofilmbaoCamara");
    }

    /**
     * 判断是不是一个合法的手机号码
     */
    public static boolean isMobileNO(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // The whole string must be eleven digits: a 1, then 3, 4, 5, 7 or 8, then nine more.
        Pattern p = Pattern.compile("^1[34578]\\d{9}$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /**
     * 判断是不是一个合法的身份证号码
     */
    public static boolean isIdcard(String idcard) {
        if (TextUtils.isEmpty(idcard)) {
            return false;
        }
        Pattern p = Pattern.compile("^([1-9]\\d{16}([0-9]|X))|([0-9]{15})$");
        Matcher m = p.matcher(idcard);
        return m.matches();
    }

    public static void skipToOfilmer(Context packageContext, String uid) {
        Intent intent = new Intent(packageContext, OfilmerActivity.class);
        intent.putExtra("UID", uid);
        packageContext.startActivity(intent);
    }

    /**
     * 生成 DES 加密的短信内容
     *
     * @param code 验证码
     */
    public static String getNoteContent(String code) {
        String content = TextUtils.concat("验证码是：", code, "，示例公司祝您生活工作愉快。如非本人操作，请及时更改密码【示例应用】").toString();
        // Stays null if encryption throws, so callers get null rather than plain text.
        String result = null;
        try {
            result = DES.encrypt(content, DES.KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getVerifyCode() {
        // nextInt(899999) yields 0 to 899998, so codes range from 100000 to 999998 and always have
        // six digits.
        return String.valueOf(100000 + new SecureRandom().nextInt(899999));
    }

    public static void simulateBack() {
        // Instrumentation.sendKeyDownUpSync blocks until the event is handled and refuses to run
        // on the main thread, so the key is sent from a new thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    Log.e("Exception when onBack", e.toString());
                }
            }
        }.start();

    }

    /**
     * Maps full-width characters to ASCII: the ideographic space 12288 becomes a plain space, and
     * 65281 to 65374 move down by 65248, so 65281 becomes 33, the exclamation mark.
     */
    public static String toDBC(String text) {
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
