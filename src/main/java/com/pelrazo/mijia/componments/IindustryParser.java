/*
 * Turns an InputStream into a list of IndustryType; SaxIindustryParser implements it with SAX.
 */
package com.pelrazo.mijia.componments;

import com.pelrazo.mijia.entity.IndustryType;

import java.io.InputStream;
import java.util.List;

public interface IindustryParser {

	public List<IndustryType> parse(InputStream is) throws Exception;
}
