/*
 * Holds the text and image list of one trend post plus an integer type, with plain setters and
 * getters for text and images.
 */
package com.pelrazo.mijia.entity;

import java.util.List;

/**
 * 动态的内容：文字和图片
 */
public class TrendContent {

	private String text;
	private List<String> images;
	private int type;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setType(int type) {
		this.type = type;
	}
}
