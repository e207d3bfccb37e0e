/*
 * Loads the user's bound bank card from the server and shows it as a coloured card with the bank
 * name, icon and a masked card number. underCreate and onRestart each start a GetPayCardTask,
 * which shows the progress dialog, fetches and parses the card in the background, then on the main
 * thread stores the first card's number in bankCardNumber and paints the views. The eye icon
 * switches between the masked and the full number through setTvCardNumber, which reads that shared
 * field, and the bind button opens PayCardActivity.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.BankCard;
import com.lorvadex.ofilmbao.model.CBankCard;
import com.lorvadex.ofilmbao.model.CBankCardResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.squareup.okhttp.Response;

/**
 * 我的银行卡
 */
public class MyPayCardActivity extends BaseActivity{

    private LinearLayout lyBackCard;
    private ImageView ivBankIcon;
    private TextView tvBankName;
    private TextView tvCardNumber;
    private Button btnBind;
    private ImageView ivShowHide;
    /**
     * Background colours for the four recognised banks, kept as hex strings and converted with
     * Color.parseColor when a card arrives.
     */
    private String ICBC = "#E95378";
    private String CCB = "#2D7DBA";
    private String ABC = "#319C8C";
    private String BOC = "#E7586C";
    /**
     * Null until a fetch returns a card; both display modes of setTvCardNumber show a "no card
     * info" message while it is null.
     */
    private String bankCardNumber;
    private GetPayCardTask getPayCardTask;

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_my_pay_card);
    }

    @Override
    public void findView() {
        lyBackCard = (LinearLayout) findViewById(R.id.lyBackCard);
        ivBankIcon = (ImageView) findViewById(R.id.ivBankIcon);
        tvBankName = (TextView) findViewById(R.id.tvBankName);
        tvCardNumber = (TextView) findViewById(R.id.tvCardNumber);
        btnBind = (Button) findViewById(R.id.btnBind);
        ivShowHide = (ImageView) findViewById(R.id.ivShowHide);
    }

    @Override
    public void setListener() {
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyPayCardActivity.this, PayCardActivity.class));
            }
        });



        ivShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's tag holds the current state: "0" means masked, so a click reveals the
                // number and stores "1"; any other tag masks it again and stores "0".
                if(v.getTag().equals("0")){ //从隐藏变为显示
                    v.setTag("1");
                    ((ImageView)v).setImageResource(R.drawable.hide_eye_icon);
                    setTvCardNumber(true);
                } else {
                    v.setTag("0");
                    ((ImageView)v).setImageResource(R.drawable.show_eye_icon);
                    setTvCardNumber(false);
                }
            }
        });
    }

    /**
     * 显示或隐藏 银行卡号码
     *
     * @param flag true为显示 false为隐藏
     */
    private void setTvCardNumber(boolean flag){
        if(flag){ //显示银行卡号码
            if(bankCardNumber != null) {
                String inString = "";
                // Adds a space after every fourth digit, e.g. "1234567890123456" becomes "1234
                // 5678 9012 3456 " with a trailing space.
                for (int j = 0; j < bankCardNumber.length(); j++) {
                    inString += bankCardNumber.substring(j, j + 1);
                    if ((j + 1) % 4 == 0) {
                        inString += " ";
                    }
                }
                tvCardNumber.setText(inString);
            } else {
                tvCardNumber.setText("未获取到银行卡信息");
            }
        } else { //隐藏银行卡号码
            // Masking shows the first four and the last three characters, so it needs more than
            // seven; shorter or missing numbers get the message instead.
            if(bankCardNumber != null && bankCardNumber.length() > 7) {
                String inString = " ";
                // Emits one asterisk for each of the length - 7 hidden characters, with a space
                // after every fourth; 16 digits give 9 asterisks, " **** **** *".
                for (int j = 0; j < bankCardNumber.length() - 7; j++) {
                    inString += "*";
                    if (j == bankCardNumber.length() - 1) {
                        inString += " ";
                    } else if ((j + 1) % 4 == 0) {
                        inString += " ";
                    }
                }
                // Joins the first four digits, the asterisk run and the last three, so
                // "1234567890123456" shows as "1234 **** **** *456".
                tvCardNumber.setText(bankCardNumber.substring(0, 4) + inString + bankCardNumber.substring(bankCardNumber.length() - 3, bankCardNumber.length()));
            } else {
                tvCardNumber.setText("未获取到银行卡信息");
            }
        }
    }

    @Override
    public void underCreate() {
        setPagerTitle("更绑工资卡");

        getPayCardTask = new GetPayCardTask();
        // The first fetch starts here; onRestart builds a new task because an AsyncTask instance
        // can be executed only once.
        getPayCardTask.execute();
    }

    /** Back from the rebinding wizard: shows the card as it is now. */
    @Override
    protected void onRestart() {
        super.onRestart();
        getPayCardTask = new GetPayCardTask();
        getPayCardTask.execute();
    }

    private class GetPayCardTask extends AsyncTask<Void, Void, CBankCardResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected CBankCardResponse doInBackground(Void... params) {
            try {
                // The current time in milliseconds goes with the request; any exception from the
                // call or the JSON parsing hands null to onPostExecute.
                Response response = HttpEngine.getInstance().getBankCard(System.currentTimeMillis());
                return JSON.parseObject(response.body().string(), CBankCardResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                getPayCardTask = null;
            }
        }

        @Override
        protected void onPostExecute(final CBankCardResponse response) {
            super.onPostExecute(response);
            getPayCardTask = null;
            // The dialog is closed before the isFinishing check, so it is also closed when the
            // activity is leaving.
            cancelDialog();

            if (isFinishing()) return;
            if (ResponseUtils.isResponseSuccess(response)) {
                CBankCard cBankCard = response.getData();
                // Only status 1 with at least one card counts as a bound card, and only the first
                // card in the list is shown; otherwise the server message is toasted and the
                // number text becomes the no-info message.
                if(response.getData().getStatus() == 1 && cBankCard.getData().size() > 0){
                    BankCard bankCard = cBankCard.getData().get(0);
                    bankCardNumber = bankCard.getCardNo();
                    tvBankName.setText(bankCard.getBankName());
                    // The bank name must match one of four names exactly; any other name is still
                    // shown, but the layout's own background and icon stay.
                    if(bankCard.getBankName().equals("工商银行")){ //只写了四家银行 工商 农业 中国 建设 银行的卡片
                        lyBackCard.setBackgroundColor(Color.parseColor(ICBC));
                        ivBankIcon.setImageResource(R.drawable.icbc);
                    } else if(bankCard.getBankName().equals("农业银行")){
                        lyBackCard.setBackgroundColor(Color.parseColor(ABC));
                        ivBankIcon.setImageResource(R.drawable.abc);
                    } else if(bankCard.getBankName().equals("建设银行")){
                        lyBackCard.setBackgroundColor(Color.parseColor(CCB));
                        ivBankIcon.setImageResource(R.drawable.ccb);
                    } else if(bankCard.getBankName().equals("中国银行")){
                        lyBackCard.setBackgroundColor(Color.parseColor(BOC));
                        ivBankIcon.setImageResource(R.drawable.boc);
                    }
                    // A newly loaded number always starts masked.
                    setTvCardNumber(false);
                } else {
                    ToastUtils.getInstance().showToast(response.getMsg());
                    tvCardNumber.setText("未获取到银行卡信息");
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            getPayCardTask = null;
        }
    }



}
