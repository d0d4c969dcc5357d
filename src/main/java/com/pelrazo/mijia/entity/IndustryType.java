/*
 * Industry group with its name and its positions; the list is an ArrayList, so it can be put
 * straight into an Intent extra.
 */
package com.pelrazo.mijia.entity;

import java.util.ArrayList;

/**
 * 行业
 */
public class IndustryType {

	private String name;
	private ArrayList<Industry> industrys;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Industry> getIndustrys() {
		return industrys;
	}

	public void setIndustrys(ArrayList<Industry> industrys) {
		this.industrys = industrys;
	}
}
