/*
 * Shows a fixed list of four banks and returns the one the user taps to the calling activity.
 * preCreate builds the Bank list and its adapter, findView attaches that adapter to the ListView,
 * and the item click listener puts the chosen Bank into the result Intent under "BANK" with
 * RESULT_OK, then finishes. The type numbers 1 to 4 set here are what other screens switch on to
 * pick per-bank follow-up data.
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

import java.util.ArrayList;
import java.util.List;

public class PayCardBankActivity extends BaseActivity {
	private ListView mLvBank;
	private BankAdapter mBankAdapter;

	@Override
	public void preCreate() {
		// Type values must stay 1 to 4 in this order, because PayCardInfoActivity and
		// PayCardBankCityActivity switch on them, so a new entry needs matching cases in those
		// switches.
		List<Bank> mList = new ArrayList<Bank>();
		Bank bank = new Bank();
		bank.type = 1;
		bank.name = "中国银行";
		mList.add(bank);

		Bank bankIcbc = new Bank();
		bankIcbc.type = 2;
		bankIcbc.name = "工商银行";
		mList.add(bankIcbc);

		Bank bankAbc = new Bank();
		bankAbc.type = 3;
		bankAbc.name = "农业银行";
		mList.add(bankAbc);

		Bank bankCcb = new Bank();
		bankCcb.type = 4;
		bankCcb.name = "建设银行";
		mList.add(bankCcb);

		// findView hands this field to the ListView, so it must already be set when findView runs.
		mBankAdapter = new BankAdapter(mList);
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_paycard_bank);
		setPagerTitle("选择银行");
	}

	@Override
	public void findView() {
		mLvBank = (ListView) findViewById(R.id.lv_bank);
		mLvBank.setAdapter(mBankAdapter);
	}

	@Override
	public void setListener() {
		mLvBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bank bank = mBankAdapter.getItem(position);

				Intent intent = new Intent();
				// The receiver reads this back with getSerializableExtra and casts it, so Bank
				// must stay Serializable.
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
