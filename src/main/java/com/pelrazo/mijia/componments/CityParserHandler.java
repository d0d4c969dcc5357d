/*
 * Builds a list of Province objects from a SAX stream of nested province, citys, city, countys and
 * county elements. startElement creates a fresh object or list for each opening tag and clears the
 * shared text buffer. endElement names the object from that buffer and attaches it to its parent.
 * The current province, city, county and their lists live in fields, so the code depends on that
 * nesting order. Call getDataList after parsing has finished.
 */
package com.pelrazo.mijia.componments;

import com.pelrazo.mijia.entity.City;
import com.pelrazo.mijia.entity.County;
import com.pelrazo.mijia.entity.Province;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityParserHandler extends DefaultHandler
{

	private List<Province> provinceList;
	private StringBuilder builder;
	Province province;
	City city;
	County county;
	List<City> cityList;
	List<County> countyList;

	public List<Province> getDataList()
	{
		return provinceList;
	}

	@Override
	public void startDocument() throws SAXException
	{
		// Both are recreated here, so reusing the handler for a second parse starts from an empty
		// list.
		provinceList = new ArrayList<Province>();
		builder = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		// Clearing on every opening tag means a name is the text seen since the most recent start
		// tag.
		builder.setLength(0);
		if (qName.equals("province"))
		{
			province = new Province();
		}
		else if (qName.equals("citys"))
		{
			cityList = new ArrayList<City>();
		}
		else if (qName.equals("city"))
		{
			city = new City();
		}
		else if (qName.equals("countys"))
		{
			countyList = new ArrayList<County>();
		}
		else if (qName.equals("county"))
		{
			county = new County();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		if (qName.equals("county"))
		{
			county.setName(builder.toString());
			countyList.add(county);
		}
		else if (qName.equals("countys"))
		{
			// The county list closes before its city does, so it is attached to the city still
			// held in the field.
			city.setCountyList(countyList);
		}
		else if (qName.equals("city"))
		{
			city.setName(builder.toString());
			cityList.add(city);
		}
		else if (qName.equals("citys"))
		{
			province.setCityList(cityList);
			
		}
		else if (qName.equals("province"))
		{
			province.setName(builder.toString());
			provinceList.add(province);
		}
	}


	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		super.characters(ch, start, length); 
		this.builder.append(ch, start, length);
	}

}
