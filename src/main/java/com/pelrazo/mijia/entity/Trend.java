/*
 * Data holder for one news-circle post: identity, time, place, title, counters, permission and
 * content type, plus the author, the content and its comments. CriclePushAdapter reads the getters
 * to build a row.
 */
package com.pelrazo.mijia.entity;

import com.pelrazo.mijia.model.Author;
import com.pelrazo.mijia.model.Comment;

import java.util.List;

/**
 * 新闻圈的一条动态
 */
public class Trend {

	private String id;
	/**
	 * Kept as a string; CriclePushAdapter parses it with Long.parseLong, so when set it must be a
	 * decimal number.
	 */
	private String createTime;
	private String niming;
	private String location;
	private String title;
	private int voteFlag;
	/**
	 * Counters shown in the row as visits, upvotes and comments; they default to 0.
	 */
	private int commentsCount;
	private int downvotes;
	private int permission;
	private int contentType;
	private int upvotes;
	private int visitCount;
	private List<String> shieldUser;
	/**
	 * Both start null until set, and the adapter calls getTrendContent and getAuthor without null
	 * checks, so both must be set before the post is displayed.
	 */
	private TrendContent trendContent;
	private Author author;
	private List<Comment> comments;

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setNiming(String niming) {
		this.niming = niming;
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

	public void setVoteFlag(int voteFlag) {
		this.voteFlag = voteFlag;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public void setDownvotes(int downvotes) {
		this.downvotes = downvotes;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getUpvotes() {
		return upvotes;
	}

	public void setUpvotes(int upvotes) {
		this.upvotes = upvotes;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public void setShieldUser(List<String> shieldUser) {
		this.shieldUser = shieldUser;
	}

	public TrendContent getTrendContent() {
		return trendContent;
	}

	public void setTrendContent(TrendContent trendContent) {
		this.trendContent = trendContent;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
