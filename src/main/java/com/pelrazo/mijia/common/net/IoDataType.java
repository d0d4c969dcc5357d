/*
 * Lists seven kinds of data value: four scalar types, exception, object and collection.
 */
package com.pelrazo.mijia.common.net;

public enum IoDataType {
	
	INTEGER, LONG, DOUBLE, STRING, EXCEPTION, OBJECT, COLLECTION
}
