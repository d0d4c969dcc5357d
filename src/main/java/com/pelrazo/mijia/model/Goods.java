/*
 * Serializable bean for one product. Setters use the server-side field names, but several getters
 * use other names: getItemId returns id, getName returns itemName, getSalerId returns userId,
 * getPrice returns cost and getShopType returns shopTypeView. A caller copying goods into an order
 * therefore reads those renamed getters. The lists and the map are raw types, so their element
 * types are not checked at compile time.
 */
package com.pelrazo.mijia.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 商品：商品页读取后设置，下单页按自己的名字取用
 */
public class Goods implements Serializable {

	private String id;
	private String itemName;
	private String userId;
	private float cost;
	private int tradeCount;
	/**
	 * images and detailImages arrays are stored by reference, so a caller that later edits its
	 * array changes this object.
	 */
	private String[] images;
	private String content;
	private String[] detailImages;
	private String shopTypeView;
	private String typeCodeView;
	private String userShopId;
	private int upvote;
	/**
	 * neirongShow and tuiguangShow are raw Lists that the getters return by reference, so a
	 * caller's edits change this object's lists.
	 */
	private List neirongShow;
	private List tuiguangShow;
	/**
	 * userShop is a raw Map with a setter only; it is stored as given.
	 */
	private Map userShop;
	private String ownerNickName;

	/** 商品编号 */
	public String getItemId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/** 卖家 */
	public String getSalerId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public float getPrice() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}

	public int getTradeCount() {
		return tradeCount;
	}

	public void setTradeCount(int tradeCount) {
		this.tradeCount = tradeCount;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDetailImages(String[] detailImages) {
		this.detailImages = detailImages;
	}

	public String getShopType() {
		return shopTypeView;
	}

	public void setShopTypeView(String shopTypeView) {
		this.shopTypeView = shopTypeView;
	}

	public String getTypeCodeView() {
		return typeCodeView;
	}

	public void setTypeCodeView(String typeCodeView) {
		this.typeCodeView = typeCodeView;
	}

	public void setUserShopId(String userShopId) {
		this.userShopId = userShopId;
	}

	public void setUpvote(int upvote) {
		this.upvote = upvote;
	}

	public List getNeirongShow() {
		return neirongShow;
	}

	public void setNeirongShow(List neirongShow) {
		this.neirongShow = neirongShow;
	}

	public List getTuiguangShow() {
		return tuiguangShow;
	}

	public void setTuiguangShow(List tuiguangShow) {
		this.tuiguangShow = tuiguangShow;
	}

	public void setUserShop(Map userShop) {
		this.userShop = userShop;
	}

	public void setOwnerNickName(String ownerNickName) {
		this.ownerNickName = ownerNickName;
	}
}
