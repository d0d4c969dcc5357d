/*
 * Holds a raw JSON string and exposes it as a parsed object through fastjson. Each call to the
 * getter parses dataContent again and overwrites concreteDataObject, so a value passed to
 * setConcreteDataObject is replaced or cleared on the next read.
 */
package com.pelrazo.mijia.common.net;

import com.alibaba.fastjson.JSON;
import com.pelrazo.mijia.utils.StringUtils;

import java.io.Serializable;

public class GenericResponse implements Serializable {

	/**
	 * 返回结果封装类
	 */
	private static final long serialVersionUID = -3021968665619391877L;

	private String dataContent;
	private Object concreteDataObject;

	/**
	 * @param concreteDataObject
	 *            the concreteDataObject to set
	 */
	public void setConcreteDataObject(Object concreteDataObject) {
		this.concreteDataObject = concreteDataObject;
	}

	/**
	 * @return the concreteDataObject
	 */
	public Object getConcreteDataObject() {
		Object retObject = null;
		// A null or empty dataContent clears the stored object and returns null instead of
		// parsing.
		if(StringUtils.isEmpty(dataContent)) concreteDataObject = null;
		else {
			retObject = JSON.parse(dataContent); //将JSON字符串数据转换成Object
			concreteDataObject = retObject;
		}
		
		return retObject;
	}

	public String getDataContent() {
		return dataContent;
	}

	public void setDataContent(String dataContent) {
		this.dataContent = dataContent;
	}

}
