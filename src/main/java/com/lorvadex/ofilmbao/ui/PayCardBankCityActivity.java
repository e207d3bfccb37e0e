/*
 * Lists entries read from a per-bank text asset and returns the tapped one to the caller.
 * preCreate reads the int extra "BANK_TYPE", picks an asset file name from it, and readTxt parses
 * that file line by line into Bank objects in mList before the adapter is built over the list.
 * Tapping an item sends that Bank back under "BANK" with RESULT_OK and finishes.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.BankAdapter;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.model.Bank;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PayCardBankCityActivity extends BaseActivity{
    private ListView mLvCity;
    private BankAdapter mBankAdapter;
    private int mBankType;
    private String mFileName;

    /*
    * type:银行类型
    * 1     中国银行
    * 2     工商银行
    * 3     农业银行
    * 4     建设银行*/
    private List<Bank> mList = new ArrayList<Bank>();

    @Override
    public void preCreate() {
        // A missing extra gives 0, which falls to the default branch and leaves mFileName unset.
        mBankType = getIntent().getIntExtra("BANK_TYPE", 0);

        switch (mBankType){
            case 1:
                mFileName = "BOC.txt";
                break;
            case 2:
                mFileName = "ICBC.txt";
                break;
            case 3:
                mFileName = "ABC.txt";
                break;
            default:
                break;
        }

        // readTxt fills mList in place, so it must run before the adapter wraps the list.
        readTxt();

        mBankAdapter = new BankAdapter(mList);
    }

    public void readTxt() {
        // Any IOException from opening or reading ends the parse in the catch; rows added before
        // it stay in mList, so the screen shows them or an empty list.
        try {
            InputStream is = getAssets().open(mFileName);
            InputStreamReader reader = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(reader);

            String line;

            // Each line is split on commas; the first field is the name and the last is bankNum.
            // Example: "X,Y,123" gives name "X" and bankNum "123", dropping "Y"; a line with no
            // comma gives one field, which becomes both.
            while ((line = bufferedReader.readLine()) != null) {
                String[] arrs = line.split(",");
                Bank bank = new Bank();
                bank.name = arrs[0];
                bank.bankNum = arrs[arrs.length - 1];
                mList.add(bank);
            }

            bufferedReader.close();
            reader.close();
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_paycard_bank_city);
        setPagerTitle("选择所在地");
    }

    @Override
    public void findView() {
        mLvCity = (ListView) findViewById(R.id.lv_city);
        mLvCity.setAdapter(mBankAdapter);
    }

    @Override
    public void setListener() {
        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bank bank = mBankAdapter.getItem(position);
                //返回当前选择的银行所在地
                Intent intent = new Intent();
                intent.putExtra("BANK",bank);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void underCreate() {

    }


}
