/*
 * Contact record with a getter and setter for each field except header, which has only a getter.
 * UserDao copies every field except header into a table column.
 */
package com.pelrazo.mijia.widget.hx;

/**
 * 联系人
 */
public class User {

	/**
	 * Primary key of UserDao's table; on save, users with the same id replace one another.
	 */
	private String userId;
	private String username;
	private String nick;
	private String headImg;
	private int level;
	private int credit;
	private String creditDegree;
	private int acquaintant;
	private int industryField;
	private String dutyCode;
	private String dutyName;
	private String industryName;
	/**
	 * Not among UserDao's columns, so it is never written to the database.
	 */
	private String header;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getCreditDegree() {
		return creditDegree;
	}

	public void setCreditDegree(String creditDegree) {
		this.creditDegree = creditDegree;
	}

	public int getAcquaintant() {
		return acquaintant;
	}

	public void setAcquaintant(int acquaintant) {
		this.acquaintant = acquaintant;
	}

	public int getIndustryField() {
		return industryField;
	}

	public void setIndustryField(int industryField) {
		this.industryField = industryField;
	}

	public String getDutyCode() {
		return dutyCode;
	}

	public void setDutyCode(String dutyCode) {
		this.dutyCode = dutyCode;
	}

	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	/** 按字母分组时的组名 */
	public String getHeader() {
		return header;
	}
}
