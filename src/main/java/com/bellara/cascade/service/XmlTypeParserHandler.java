/*
 * Builds a list of Type1Model objects from a SAX parse of XML in which type2 elements nest inside
 * type1 elements. Opening tags create fresh models named from their first attribute. Closing tags
 * attach each type2 to the current type1 and each type1 to the result list.
 */
package com.bellara.cascade.service;

import com.lorveto.bean.Type1Model;
import com.lorveto.bean.Type2Model;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlTypeParserHandler extends DefaultHandler {
	private List<Type1Model> type1List;
	/**
	 * Hold the element currently being filled, shared between the start and end callbacks.
	 */
	Type1Model type1Model;
	Type2Model type2Model;

	public List<Type1Model> getDataList() {
		return type1List;
	}

	public XmlTypeParserHandler() {
		type1List = new ArrayList<Type1Model>();
		type1Model = new Type1Model();
		type2Model = new Type2Model();
	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals("type1")) {
			type1Model = new Type1Model();
			// Uses the first attribute by position, whatever its name.
			type1Model.setName(attributes.getValue(0));
			type1Model.setType2List(new ArrayList<Type2Model>());
		} else if (qName.equals("type2")) {
			type2Model = new Type2Model();
			type2Model.setName(attributes.getValue(0));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("type2")) {
			// Adds to whichever type1 was opened most recently.
			type1Model.getType2List().add(type2Model);
		} else if (qName.equals("type1")) {
			type1List.add(type1Model);
		}
	}

	/**
	 * Text content is ignored, so only attributes carry data.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}
}
