/*
 * Mutable bean for one withdrawal account: bank entry id, trade type, bank name, insert time,
 * holder name, phone, memo and a default flag. Every field is a String except the boolean flag.
 * Nothing is validated or converted, so values stay exactly as the caller set them.
 */
package com.pelrazo.mijia.model;

/**
 * 提现账户
 */
public class Account {

	private String bankInfoId;
	private String tradeType;
	private String bankName;
	private String insTime;
	private String bankUserName;
	private String phoneNum;
	private String memo;
	/**
	 * Read through isDefault() and written through setDefault(boolean), the bean-style pair for a
	 * boolean property named default.
	 */
	private boolean isDefault;

	public String getBankInfoId() {
		return bankInfoId;
	}

	public void setBankInfoId(String bankInfoId) {
		this.bankInfoId = bankInfoId;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getInsTime() {
		return insTime;
	}

	public void setInsTime(String insTime) {
		this.insTime = insTime;
	}

	public String getBankUserName() {
		return bankUserName;
	}

	public void setBankUserName(String bankUserName) {
		this.bankUserName = bankUserName;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
