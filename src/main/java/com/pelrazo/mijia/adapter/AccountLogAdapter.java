/*
 * Shows account log entries in the same row layout as the account list, reusing a recycled row
 * when one is offered.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.model.AccountLogItem;

import java.util.List;

/**
 * 账户明细
 */
public class AccountLogAdapter extends BaseAdapter {

	private List<AccountLogItem> items;
	private LayoutInflater inflater;

	public AccountLogAdapter(Context context, List<AccountLogItem> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both text fields are set again below on every call, so a recycled row keeps none of its
		// previous entry's text.
		View view = convertView == null ? inflater.inflate(R.layout.listview_account_item, null) : convertView;
		// The name line is type name, a space, then operator flag and amount with no gap between
		// them: values "T", "f" and "9" render as "T f9".
		AccountLogItem item = items.get(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(item.getTradeTypeName() + " "
				+ item.getOperatorFlag() + item.getModifyAmount());
		((TextView) view.findViewById(R.id.tv_note)).setText(item.getInsTime());
		return view;
	}
}
