/*
 * Serializable bean for one goods line inside an Order, mirroring Goods fields: item id, name,
 * price, trade count and images, plus a count of its own. count and tradeCount are independent
 * ints that nothing here ties together. The images array is kept by reference.
 */
package com.pelrazo.mijia.model;

import java.io.Serializable;

/**
 * 订单里的商品
 */
public class OrderItem implements Serializable {

	private String itemId;
	private String goodsName;
	private float price;
	private int tradeCount;
	private int count;
	private String[] images;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getTradeCount() {
		return tradeCount;
	}

	public void setTradeCount(int tradeCount) {
		this.tradeCount = tradeCount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}
}
