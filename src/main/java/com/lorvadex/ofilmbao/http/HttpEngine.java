/*
 * Builds and sends every form POST the app makes to its backend, all through one shared OkHttp
 * client. Most calls go through request(), which puts the session fields uid, ukey and, when set,
 * passticket ahead of the call's own name/value pairs. post() then runs the request synchronously
 * and hands the Response to the caller. Uploads build a multipart form with the same session
 * fields instead, and the SMS gateway call sends a bare form with none of them. Methods that take
 * a Callback queue the call and return at once.
 */
package com.lorvadex.ofilmbao.http;

import android.text.TextUtils;

import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.manage.PassTicketManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求：每个请求都带上当前用户的 uid、ukey 和 passticket。
 * Named users (another member, a list's author) go as "userid".
 */
public class HttpEngine {
    /**
     * Every upload is labelled image/jpeg, whatever the bytes or the file extension are.
     */
    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static HttpEngine instance = new HttpEngine();
    /**
     * One client serves all calls, so its connection pool and timeouts are shared.
     */
    private OkHttpClient client = new OkHttpClient();

    private HttpEngine() {
        // These timeouts apply to every call, synchronous or queued, because all of them use this
        // client.
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static HttpEngine getInstance() {
        return instance;
    }

    /** keyValues: name, value, name, value...; null values are left out */
    private Request request(String url, String... keyValues) {
        // Session fields come first and are read at call time, so a new login or ticket takes
        // effect on the next request. Pairs are read two at a time and a trailing name with no
        // value is ignored. For example, given "a", "1", "b", null, "c", only a=1 is added: b has
        // a null value and c has none.
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("uid", AppUserManager.getInstance().getUid())
                .add("ukey", AppUserManager.getInstance().getUkey());
        // passticket is a static shared field; it is left out of the form entirely while it is
        // null.
        if (PassTicketManager.PASSTICKET != null) {
            builder.add("passticket", PassTicketManager.PASSTICKET);
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                builder.add(keyValues[i], keyValues[i + 1]);
            }
        }
        // Always a POST with a form-encoded body, even for calls that have no parameters of their
        // own.
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    private Response post(String url, String... keyValues) throws IOException {
        // execute() blocks the calling thread until the server answers or a timeout hits, so these
        // methods must run off the main thread. The caller owns the Response and must close its
        // body.
        return client.newCall(request(url, keyValues)).execute();
    }

    private static String join(List<String> list) {
        // A null list stays null, so the field is dropped from the form. An empty list becomes an
        // empty string and is still sent. For ["a.jpg", "b.jpg"] the value is "a.jpg,b.jpg".
        return list == null ? null : TextUtils.join(",", list);
    }

    public Response login(String staffid, String password) throws IOException {
        // Sent with whatever uid and ukey the user manager holds at this moment, alongside staffid
        // and password.
        return post(HttpUrl.URL_LOGIN, "staffid", staffid, "password", password);
    }

    public Response logout() throws IOException {
        // Carries only the session fields.
        return post(HttpUrl.URL_LOGOUT);
    }

    public Response getMobile(String staffid, String idcard) throws IOException {
        return post(HttpUrl.URL_GET_MOBILE, "staffid", staffid, "idcard", idcard);
    }

    public Response getPassword(String staffid, String idcard, String password) throws IOException {
        return post(HttpUrl.URL_GET_PASSWORD, "staffid", staffid, "idcard", idcard, "password", password);
    }

    public Response saveMobile(String mobile) throws IOException {
        return post(HttpUrl.URL_SAVE_MOBILE, "mobile", mobile);
    }

    /** 短信网关：content 为 DES 加密后的短信内容，回复为纯文本 */
    public Response sendVerifyNote(String mobile, String content) throws IOException {
        // Built without request(), so no uid, ukey or passticket go with it; mobile and content
        // are the only fields.
        RequestBody body = new FormEncodingBuilder().add("mobile", mobile).add("content", content).build();
        return client.newCall(new Request.Builder().url(HttpUrl.URL_SEND_VERIFY_NOTE).post(body).build()).execute();
    }

    /** uid 为空时取当前用户 */
    public Response getMemberInfo(String uid) throws IOException {
        // A null uid drops the userid field, leaving only the session fields to identify the user.
        return post(HttpUrl.URL_MEMBER_INFO, "userid", uid);
    }

    /** 按环信用户名（即 uid）异步取会员信息 */
    public void getOthersInfo(String username, Callback callback) {
        // Same form as getMemberInfo but queued. The Callback runs on an OkHttp worker thread, not
        // the UI thread, and receives the failure if the call cannot complete.
        client.newCall(request(HttpUrl.URL_MEMBER_INFO, "userid", username)).enqueue(callback);
    }

    /** gid 为 -1、其余为 null 的项不修改 */
    public Response editMemberInfo(int gid, String nickname, String headimg, String sex, String country,
                                   String signature, String isSecret) throws IOException {
        // gid is always sent as its decimal string, -1 included, while each null string drops out
        // of the form.
        return post(HttpUrl.URL_EDIT_MEMBER_INFO, "gid", String.valueOf(gid), "nickname", nickname,
                "headimg", headimg, "sex", sex, "country", country, "signature", signature, "is_secret", isSecret);
    }

    public Response editMemberPassword(String oldPassword, String newPassword) throws IOException {
        // Both passwords go as plain form fields in the POST body.
        return post(HttpUrl.URL_EDIT_MEMBER_PASSWORD, "oldpassword", oldPassword, "password", newPassword);
    }

    public Response getMemberGroup() throws IOException {
        return post(HttpUrl.URL_MEMBER_GROUP);
    }

    public Response attendance(String uid) throws IOException {
        // A null uid leaves the userid field out.
        return post(HttpUrl.URL_MEMBER_ATTENDANCE, "userid", uid);
    }

    /** month: yyyyMM，为空时取最近一个月 */
    public Response getWage(String month) throws IOException {
        // A null month leaves the field out of the form.
        return post(HttpUrl.URL_MEMBER_WAGE, "month", month);
    }

    /** type A：余额；B：消费记录 */
    public Response getCard(String type, int page, String start, String end) throws IOException {
        // page is always sent; a null start or end is left out.
        return post(HttpUrl.URL_MEMBER_CARD, "type", type, "page", String.valueOf(page), "start", start, "end", end);
    }

    public Response bindBankCard(String cardNo, String bankName, String bankNo, String idcard, String staffid) throws IOException {
        return post(HttpUrl.URL_BIND_BANK_CARD, "cardno", cardNo, "bankname", bankName, "bankno", bankNo,
                "idcard", idcard, "staffid", staffid);
    }

    public Response getBankCard(long time) throws IOException {
        // The long is sent as its decimal string under the field t.
        return post(HttpUrl.URL_BANK_CARD, "t", String.valueOf(time));
    }

    public Response feedback(String content) throws IOException {
        return post(HttpUrl.URL_POST_FEEDBACK, "content", content);
    }

    public Response getUpdate(String version) throws IOException {
        return post(HttpUrl.URL_TOOL_CHECK_VERSION, "version", version);
    }

    public Response slide(String code) throws IOException {
        return post(HttpUrl.URL_SLIDE_INDEX, "code", code);
    }

    public Response getNews(int page, int counts, int recommend, int catId, boolean all) throws IOException {
        // Every argument is always sent, and the boolean becomes "1" or "0".
        return post(HttpUrl.URL_GET_NEWS, "page", String.valueOf(page), "counts", String.valueOf(counts),
                "recommend", String.valueOf(recommend), "cat_id", String.valueOf(catId), "all", all ? "1" : "0");
    }

    public Response getNewsInfo(String id) throws IOException {
        return post(HttpUrl.URL_NEWS_INFO, "id", id);
    }

    /** 上传文件 */
    public Response uploadImage(String utype, String path) throws IOException {
        // The body is streamed from the file on disk when the request is written, and only the
        // last path segment is sent as the file name.
        File file = new File(path);
        return upload(utype, file.getName(), RequestBody.create(JPEG, file));
    }

    /** 上传压缩后的图片数据，文件名取自 path */
    public Response uploadImage(String utype, String path, byte[] data) throws IOException {
        // Sends the given bytes, not the file at path; path only supplies the name, so "dir/p.jpg"
        // gives a part named p.jpg.
        return upload(utype, new File(path).getName(), RequestBody.create(JPEG, data));
    }

    private Response upload(String utype, String fileName, RequestBody file) throws IOException {
        // Uses a multipart form instead of request(). Session fields, utype and the file part go
        // in that order, and passticket is appended after the file only while it is set.
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("uid", AppUserManager.getInstance().getUid())
                .addFormDataPart("ukey", AppUserManager.getInstance().getUkey())
                .addFormDataPart("utype", utype)
                .addFormDataPart("file", fileName, file);
        if (PassTicketManager.PASSTICKET != null) {
            builder.addFormDataPart("passticket", PassTicketManager.PASSTICKET);
        }
        // Synchronous like post(), with the same timeouts, and the caller owns the returned
        // Response.
        return client.newCall(new Request.Builder().url(HttpUrl.URL_UPLOAD).post(builder.build()).build()).execute();
    }

    public void getBbsCat(Callback callback) {
        // Queued call carrying only the session fields; the result arrives on the Callback, off
        // the UI thread.
        client.newCall(request(HttpUrl.URL_BBS_GETCATE)).enqueue(callback);
    }

    /** maxId 小于等于 0 时从最新一条开始；catId 0 为全部版块；uid 只取该用户的帖子 */
    public Response getBbsIndex(int maxId, int sinceId, int counts, int page, int catId, String sex, String uid) throws IOException {
        // The five numbers are always sent, zeros included; a null sex or uid is left out.
        return post(HttpUrl.URL_BBS_INDEX, "maxid", String.valueOf(maxId), "sinceid", String.valueOf(sinceId),
                "counts", String.valueOf(counts), "page", String.valueOf(page), "cat_id", String.valueOf(catId),
                "sex", sex, "userid", uid);
    }

    public Response getBbsInfo(String id, String uid) throws IOException {
        return post(HttpUrl.URL_BBS_INFO, "id", id, "userid", uid);
    }

    /** pid 为回复的评论 id，"0" 为直接评论 */
    public Response sendBbsComment(String id, String pid, String content) throws IOException {
        // All three are strings, so a null pid is dropped from the form rather than sent as "0".
        return post(HttpUrl.URL_BBS_COMMENT, "id", id, "pid", pid, "content", content);
    }

    public Response postBbs(int catId, String age, String height, String position, String content,
                            List<String> images) throws IOException {
        // images are joined with commas, and a null list leaves the field out.
        return post(HttpUrl.URL_BBS_POST, "cat_id", String.valueOf(catId), "age", age, "height", height,
                "position", position, "content", content, "images", join(images));
    }

    public Response deleteBbs(String ids, String uid) throws IOException {
        return post(HttpUrl.URL_BBS_DELETE, "ids", ids, "userid", uid);
    }

    public Response getPinche(int maxId, int sinceId, int counts, int page, String uid) throws IOException {
        // The four numbers are always sent; a null uid leaves userid out.
        return post(HttpUrl.URL_PINCHE_INDEX, "maxid", String.valueOf(maxId), "sinceid", String.valueOf(sinceId),
                "counts", String.valueOf(counts), "page", String.valueOf(page), "userid", uid);
    }

    public Response getPincheInfo(String id, String uid) throws IOException {
        return post(HttpUrl.URL_PINCHE_INFO, "id", id, "userid", uid);
    }

    public Response sendPincheComment(String id, String pid, String content) throws IOException {
        return post(HttpUrl.URL_PINCHE_COMMENT, "id", id, "pid", pid, "content", content);
    }

    public Response postPinche(String id, String uid, String type, String startPoint, String startLng, String startLat,
                               String endPoint, String endLng, String endLat, String remark, String money,
                               String person, String outTime, String mobile) throws IOException {
        // Every field is a string, so any null one is left out of the form.
        return post(HttpUrl.URL_PINCHE_POST, "id", id, "userid", uid, "type", type, "start_point", startPoint,
                "start_lng", startLng, "start_lat", startLat, "end_point", endPoint, "end_lng", endLng,
                "end_lat", endLat, "remark", remark, "money", money, "person", person, "out_time", outTime,
                "mobile", mobile);
    }

    public Response deletePinche(String ids, String uid) throws IOException {
        return post(HttpUrl.URL_PINCHE_DEL, "ids", ids, "userid", uid);
    }

    /** maxId 小于等于 0 时从最新一条开始；catId 0 为全部分类 */
    public Response getMarketIndex(String uid, int catId, String keyword, int page, int counts, String order,
                                   int maxId) throws IOException {
        // catId, page, counts and maxId are always sent; a null userid, keyword or order drops
        // out.
        return post(HttpUrl.URL_MARKET_INDEX, "userid", uid, "cat_id", String.valueOf(catId), "keyword", keyword,
                "page", String.valueOf(page), "counts", String.valueOf(counts), "order", order,
                "maxid", String.valueOf(maxId));
    }

    public Response getMarketDetails(String id) throws IOException {
        return post(HttpUrl.URL_MARKET_DETAIL, "id", id);
    }

    public Response postMarket(int id, int status, int catId, String name, String thumb, String price, String intro,
                               String mobile, String linkname, List<String> imgs) throws IOException {
        // id, status and catId are always sent, and imgs is joined with commas.
        return post(HttpUrl.URL_MARKET_PUBLISH, "id", String.valueOf(id), "status", String.valueOf(status),
                "cat_id", String.valueOf(catId), "name", name, "thumb", thumb, "price", price, "intro", intro,
                "mobile", mobile, "linkname", linkname, "imgs", join(imgs));
    }

    public Response deleteMarket(String ids) throws IOException {
        return post(HttpUrl.URL_MARKET_DELETE, "ids", ids);
    }

    /** page 从 1 开始 */
    public Response getTehui(int catId, String keyword, int page, int counts, String order) throws IOException {
        // The numbers are always sent; a null keyword or order is left out.
        return post(HttpUrl.URL_TEHUI_INDEX, "cat_id", String.valueOf(catId), "keyword", keyword,
                "page", String.valueOf(page), "counts", String.valueOf(counts), "order", order);
    }

    public Response getShopDetails(int cid) throws IOException {
        // cid goes as its decimal string.
        return post(HttpUrl.URL_TEHUI_DETAIL, "cid", String.valueOf(cid));
    }
}
