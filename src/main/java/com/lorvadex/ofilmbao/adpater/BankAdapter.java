/*
 * Lists banks or branches for picking, showing each Bank's name field in the shared one-line row
 * of PlaceItemAdp.
 */
package com.lorvadex.ofilmbao.adpater;

import com.lorvadex.ofilmbao.model.Bank;

import java.util.List;

/**
 * Description:选择银行或开户网点，每行显示 bank.name
 */
public class BankAdapter extends PlaceItemAdp<Bank> {

	public BankAdapter(List<Bank> banks) {
		super(banks);
	}

	@Override
	protected String getName(Bank item) {
		return item.name;
	}
}
