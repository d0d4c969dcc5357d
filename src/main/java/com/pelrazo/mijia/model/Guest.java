/*
 * Mutable bean for a guest of an event: user id, name and avatar URL, with getters for name and
 * avatar only.
 */
package com.pelrazo.mijia.model;

/**
 * 活动的来宾
 */
public class Guest {

	private String userId;
	private String name;
	private String avatarUrl;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
