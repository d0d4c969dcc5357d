/*
 * Holds one county name, written through its only setter.
 */
package com.pelrazo.mijia.entity;

/**
 * 区县
 */
public class County {

	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
