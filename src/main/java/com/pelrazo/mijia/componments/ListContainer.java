/*
 * Serializable holder for passing an ArrayList through an Intent extra; its elements must be
 * Serializable as well.
 */
package com.pelrazo.mijia.componments;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 在Intent中传递一个列表
 */
public class ListContainer implements Serializable {

	private final ArrayList list;

	public ListContainer(ArrayList list) {
		this.list = list;
	}

	public Collection getList() {
		return list;
	}
}
