package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.SelectBankProvinceAdapter;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.model.BankMain;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick a province for one bank, then a city, and returns the city result to its own
 * caller. underCreate reads the bank type, shows a dialog and parses the bundled bank_info.json on
 * a worker thread. The handler then hides the dialog and fills the list with the provinces for
 * that bank. A tapped province opens SelectBankCityActivity, and its OK result is forwarded
 * unchanged.
 */
public class SelectBankProvinceActivity extends BaseActivity {

    private ListView lvAddr;

    private SelectBankProvinceAdapter bankProvinceAdapter;
    private BankMain bankMain;
    private String bankType;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. The
     * worker thread only sends an empty message, and all dialog and adapter work happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelDialog();

            // Only "ccb", "abc", "boc" and "icbc" fill the list; any other bank type leaves it
            // empty, with the dialog already dismissed.
            if (bankType.equals("ccb"))
                bankProvinceAdapter.refresh(bankMain.getCcb());
            else if (bankType.equals("abc"))
                bankProvinceAdapter.refresh(bankMain.getAbc());
            else if (bankType.equals("boc"))
                bankProvinceAdapter.refresh(bankMain.getBoc());
            else if (bankType.equals("icbc"))
                bankProvinceAdapter.refresh(bankMain.getIcbc());
        }
    };

    @Override
    public void preCreate() {
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_select_bank_addr);
    }

    @Override
    public void findView() {
        lvAddr = (ListView) findViewById(R.id.lvAddr);
    }

    @Override
    public void setListener() {
        bankProvinceAdapter = new SelectBankProvinceAdapter(this);
        lvAddr.setAdapter(bankProvinceAdapter);
        lvAddr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectBankProvinceActivity.this, SelectBankCityActivity.class);
                intent.putExtra("data", bankProvinceAdapter.getItem(position));
                // onActivityResult does not check this request code, so any OK result that comes
                // back here is forwarded.
                startActivityForResult(intent, 0x01);
            }
        });
    }

    @Override
    public void underCreate() {
        setPagerTitle("选择银行所在省份");
        bankType = getIntent().getStringExtra("bankType");
        showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getFromAssets also stores the parsed result in the bankMain field, and the
                // handler reads that field after this message arrives.
                bankMain = getFromAssets("bank_info.json");
                handler.sendEmptyMessage(0x00);
            }
        }).start();
    }

    public BankMain getFromAssets(String fileName) {
        InputStream in = null;
        try {
            in = getResources().getAssets().open(fileName);
            // Read the entire asset into a local byte buffer.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            // Parse the buffer into a BankMain.
            bankMain = JSON.parseObject(buffer, BankMain.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // On any failure the field keeps its earlier value, which is null on the first load, and
        // that value is returned.
        return bankMain;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The city screen's "addr" and "bank" extras pass straight through to whoever started
            // this screen.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
