/*
 * Lists withdrawal accounts and appends one extra row that prompts adding an account, so the row
 * count is always accounts.size() + 1.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.model.Account;

import java.util.List;

/**
 * 提现账户列表，最后一行是"添加提现账户"
 */
public class AccountAdapter extends BaseAdapter {

	private List<Account> accounts;
	private LayoutInflater inflater;

	public AccountAdapter(Context context, List<Account> accounts) {
		this.accounts = accounts;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The extra slot is the add-account row, so an empty list still shows one row.
		return accounts.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add-account row has no data item behind it, so null is returned for that position.
		return position < accounts.size() ? accounts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.listview_account_item, null);
		TextView nameView = (TextView) view.findViewById(R.id.tv_name);
		TextView noteView = (TextView) view.findViewById(R.id.tv_note);
		// A position equal to the list size is the trailing add-account row, e.g. with 2 accounts
		// it is position 2.
		if (position == accounts.size()) {
			nameView.setText("添加提现账户");
			return view;
		}
		Account account = accounts.get(position);
		nameView.setText(account.getBankUserName() + " " + account.getBankName());
		noteView.setText((account.isDefault() ? "默认  " : "") + account.getInsTime());
		return view;
	}
}
