/*
 * Mutable bean for one review or comment: id, time, anonymous flag, text, star level name, useful
 * and unuseful vote counts, whether the reader may vote, and the Author who wrote it. The Author
 * is held by reference, so later changes to that object show through getFromUser().
 */
package com.pelrazo.mijia.model;

/**
 * 评价、评论
 */
public class Comment {

	private String id;
	private String time;
	/**
	 * The anonymous flag is kept as a String, not a boolean.
	 */
	private String anonymous;
	private String content;
	private String starLevelName;
	private int useful;
	private int unuseful;
	private String canGiveUseful;
	private Author fromUser;

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setAnonymous(String anonymous) {
		this.anonymous = anonymous;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStarLevelName() {
		return starLevelName;
	}

	public void setStarLevelName(String starLevelName) {
		this.starLevelName = starLevelName;
	}

	public void setUseful(int useful) {
		this.useful = useful;
	}

	public void setUnuseful(int unuseful) {
		this.unuseful = unuseful;
	}

	public void setCanGiveUseful(String canGiveUseful) {
		this.canGiveUseful = canGiveUseful;
	}

	public Author getFromUser() {
		return fromUser;
	}

	public void setFromUser(Author fromUser) {
		this.fromUser = fromUser;
	}
}
