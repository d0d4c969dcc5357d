/*
 * One position within an industry group, with id and name; Serializable so a list of them can
 * travel in an Intent.
 */
package com.pelrazo.mijia.entity;

import java.io.Serializable;

/**
 * 行业下的职位
 */
public class Industry implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
