/*
 * Plain data holder for a province name and its cities, the top of the province, city and county
 * tree.
 */
package com.pelrazo.mijia.entity;

import java.util.List;

/**
 * 省
 */
public class Province {

	private String name;
	private List<City> cityList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<City> getCityList() {
		return cityList;
	}

	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}
}
