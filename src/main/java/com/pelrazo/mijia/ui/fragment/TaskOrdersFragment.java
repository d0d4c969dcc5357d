/*
 * Reuses the shop order list with the order type "task".
 */
package com.pelrazo.mijia.ui.fragment;

/**
 * 我的订单（任务）：与商品订单同样的列表
 */
public class TaskOrdersFragment extends ShopOrdersFragment {

	@Override
	protected String orderType() {
		return "task";
	}
}
