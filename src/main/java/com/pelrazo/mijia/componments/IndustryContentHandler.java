/*
 * SAX handler that builds industry groups from XML: each industryType element starts a new group,
 * and each industry element inside it adds a position with its id attribute and its trimmed text.
 */
package com.pelrazo.mijia.componments;

import com.pelrazo.mijia.entity.Industry;
import com.pelrazo.mijia.entity.IndustryType;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析industry.xml：&lt;industryType name&gt;下的&lt;industry id&gt;职位&lt;/industry&gt;
 */
public class IndustryContentHandler extends DefaultHandler {

	private List<IndustryType> industryTypes = new ArrayList<IndustryType>();
	private IndustryType industryType;
	private Industry industry;
	private StringBuilder builder = new StringBuilder();

	public List<IndustryType> getIndustryTypes() {
		return industryTypes;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Text is buffered per element and cleared at every start tag, because characters may
		// arrive in several chunks.
		builder.setLength(0);
		if (qName.equals("industryType")) {
			industryType = new IndustryType();
			industryType.setName(attributes.getValue("name"));
			industryType.setIndustrys(new ArrayList<Industry>());
			industryTypes.add(industryType);
		} else if (qName.equals("industry")) {
			industry = new Industry();
			industry.setId(attributes.getValue("id"));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// An industry element must sit inside an industryType, otherwise industryType is still
		// null here.
		if (qName.equals("industry")) {
			industry.setName(builder.toString().trim());
			industryType.getIndustrys().add(industry);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		builder.append(ch, start, length);
	}
}
