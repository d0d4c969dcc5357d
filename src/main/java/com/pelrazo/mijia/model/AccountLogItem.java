/*
 * Mutable bean for one line of account history. Amounts, times and flags are all kept as Strings
 * as given, so any numeric parsing or formatting is left to whoever reads them. Only the insert
 * time, changed amount, trade type name and operator flag have getters.
 */
package com.pelrazo.mijia.model;

/**
 * 账户明细的一条
 */
public class AccountLogItem {

	private String id;
	private String insTime;
	private String amount;
	private String serialNumber;
	private String modifyAmount;
	private String tradeType;
	private String tradeTypeName;
	/**
	 * Returned as the raw String the caller set; no set of allowed values is enforced here.
	 */
	private String operatorFlag;

	public void setId(String id) {
		this.id = id;
	}

	public String getInsTime() {
		return insTime;
	}

	public void setInsTime(String insTime) {
		this.insTime = insTime;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getModifyAmount() {
		return modifyAmount;
	}

	public void setModifyAmount(String modifyAmount) {
		this.modifyAmount = modifyAmount;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getTradeTypeName() {
		return tradeTypeName;
	}

	public void setTradeTypeName(String tradeTypeName) {
		this.tradeTypeName = tradeTypeName;
	}

	public String getOperatorFlag() {
		return operatorFlag;
	}

	public void setOperatorFlag(String operatorFlag) {
		this.operatorFlag = operatorFlag;
	}
}
