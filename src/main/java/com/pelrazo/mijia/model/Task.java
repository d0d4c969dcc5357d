/*
 * Mutable bean for one task and its publishing Author. Money, points, time limit and dates are
 * Strings stored as received. Relationship type, read mark, status and type are ints whose
 * meanings are not defined here. jifen, payType, criterion, canVisitAnswer, readed and status can
 * be set but not read back through this class.
 */
package com.pelrazo.mijia.model;

/**
 * 任务
 */
public class Task {

	private String id;
	private String createTime;
	private String requirement;
	/**
	 * cost is text, so comparing or summing costs needs parsing first; "10" and "10.00" are
	 * different Strings.
	 */
	private String cost;
	private String jifen;
	private String payType;
	private String timeLimit;
	private String location;
	private String title;
	private String criterion;
	private String canVisitAnswer;
	private int relationshipType;
	private int readed;
	private int status;
	private int type;
	/**
	 * The Author is held by reference and shared with whoever set it.
	 */
	private Author author;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRequirement() {
		return requirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCriterion(String criterion) {
		this.criterion = criterion;
	}

	public void setCanVisitAnswer(String canVisitAnswer) {
		this.canVisitAnswer = canVisitAnswer;
	}

	public int getRelationshipType() {
		return relationshipType;
	}

	public void setRelationshipType(int relationshipType) {
		this.relationshipType = relationshipType;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}
}
