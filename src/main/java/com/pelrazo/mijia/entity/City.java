/*
 * Plain data holder for a city's name and its list of County entries, filled by callers.
 */
package com.pelrazo.mijia.entity;

import java.util.List;

/**
 * 市
 */
public class City {

	private String name;
	private List<County> countyList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCountyList(List<County> countyList) {
		this.countyList = countyList;
	}
}
