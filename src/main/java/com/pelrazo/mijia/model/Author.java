/*
 * Mutable bean describing a user shown as task publisher, trend author or reviewer: display name,
 * avatar, id, company, industry, duty, credit values and answer counts. Setters store each value
 * unchanged. Getters exist for name, avatar, industry, duty and the two credit Strings, so the id,
 * company, counts and codes can be set but not read back through this class.
 */
package com.pelrazo.mijia.model;

/**
 * 用户（任务发布者、动态作者、评价人）
 */
public class Author {

	private String nickName;
	private String headimgUrl;
	private String userId;
	private String companyName;
	private String industryName;
	private String dutyName;
	/**
	 * credit and creditDegree are Strings stored as given, not numbers.
	 */
	private String credit;
	private String creditDegree;
	/**
	 * wendaAccept and wendaTotal are separate ints; nothing here keeps wendaAccept at or below
	 * wendaTotal.
	 */
	private int wendaAccept;
	private int wendaTotal;
	private String dutyCode;
	private int industryField;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadimgUrl() {
		return headimgUrl;
	}

	public void setHeadimgUrl(String headimgUrl) {
		this.headimgUrl = headimgUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getCreditDegree() {
		return creditDegree;
	}

	public void setCreditDegree(String creditDegree) {
		this.creditDegree = creditDegree;
	}

	public void setWendaAccept(int wendaAccept) {
		this.wendaAccept = wendaAccept;
	}

	public void setWendaTotal(int wendaTotal) {
		this.wendaTotal = wendaTotal;
	}

	public void setDutyCode(String dutyCode) {
		this.dutyCode = dutyCode;
	}

	public void setIndustryField(int industryField) {
		this.industryField = industryField;
	}
}
