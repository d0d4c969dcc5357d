/*
 * Implements IindustryParser with the platform SAX parser. It feeds the stream to an
 * IndustryContentHandler and returns whatever list that handler collected.
 */
package com.pelrazo.mijia.componments;

import android.util.Log;

import com.pelrazo.mijia.entity.IndustryType;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class SaxIindustryParser implements IindustryParser {

	@Override
	public List<IndustryType> parse(InputStream is) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		IndustryContentHandler contentHandler = new IndustryContentHandler();
		try {
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, contentHandler);
		} catch (ParserConfigurationException e) {
			Log.e("SaxIindustryParser", e.getMessage());
		} catch (SAXException e) {
			Log.e("SaxIindustryParser", e.getMessage());
		} catch (IOException e) {
			Log.e("SaxIindustryParser", e.getMessage());
		}

		return contentHandler.getIndustryTypes();
	}

}
