package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.SelectBankCityAdapter;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.model.BankProvince;

/**
 * Lists the cities of one bank province passed in through the "data" extra and returns the chosen
 * one to its caller. setListener creates the adapter and underCreate fills it from the province,
 * so underCreate relies on setListener having run first. A tap returns RESULT_OK with an "addr"
 * made of province and city and a "bank" value taken from the city, then closes the screen.
 */
public class SelectBankCityActivity extends BaseActivity{

    private BankProvince bankProvince;

    private ListView lvAddr;
    private SelectBankCityAdapter bankCityAdapter;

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
        bankCityAdapter = new SelectBankCityAdapter(this);
        lvAddr.setAdapter(bankCityAdapter);
        lvAddr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // With province "X" and city "Y", the returned address is "X Y", joined by a
                // single space.
                intent.putExtra("addr", String.format("%s %s", bankProvince.getProvince(), bankCityAdapter.getItem(position).getCity()));
                intent.putExtra("bank", bankCityAdapter.getItem(position).getBankNo());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void underCreate() {
        setPagerTitle("选择银行所在地区");

        bankProvince = (BankProvince) getIntent().getSerializableExtra("data");
        bankCityAdapter.refresh(bankProvince.getCities());
    }
}
