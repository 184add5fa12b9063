/*
 * Reads a mouth catalog from XML with a SAX parser and builds a MouthSet from it. parse creates
 * the set and registers this handler, and the reader then calls startElement for each element. The
 * root element gives the default mouth name, each group element records a name and a path prefix,
 * and each face element adds a Mouth whose path is the latest group path plus the face name and a
 * slash. A parse error is logged, and the set built so far is returned.
 */
package com.mivevan.funnysanta.theme;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class MouthXMLHandler extends DefaultHandler {
	private static final String LOG_TAG = "MouthXMLHandler";

	private static final String FUNMOUTH_GROUP_ELEMENT = "funnyface";
	private static final String MOUTH_GROUP_ELEMENT = "facegroup";
	private static final String MOUTH_ELEMENT = "face";

	private static final String NAME_ATTRIBUTE = "name";
	private static final String DEFAULT_NAME_ATTRIBUTE = "default_name";
	private static final String PATH_ATTRIBUTE = "path";

	private MouthSet mouthSet;
	private String groupName;
	/**
	 * Kept between callbacks, so each face element uses the path of the group element most
	 * recently opened.
	 */
	private String groupPath;

	public MouthSet parse(Context context, InputStream stream) {
		mouthSet = new MouthSet(context);

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Elements are matched on localName, which only a namespace-aware reader fills.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(this);
			xmlReader.parse(new InputSource(stream));
			System.out.println("Inside MouthSet parse");
		} catch (Exception e){
			Log.d(LOG_TAG, "Error parsing XML:\n"+e);
		}

		// Returned even when parsing fails, holding whatever mouths were added before the error.
		return mouthSet;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {

		// Matches on localName, which the namespace-aware reader made in parse sets.
		String tag = localName.trim();
		System.out.println("Inside MouthSet parse 1 " + uri + " " + localName
				+ " " + qName + " " + atts.toString());
		try {
			if (tag.equals(FUNMOUTH_GROUP_ELEMENT)) {
				// Attributes are looked up under the element's own namespace URI.
				mouthSet.setDefaultName(atts.getValue(uri, DEFAULT_NAME_ATTRIBUTE));
			} else if (tag.equals(MOUTH_GROUP_ELEMENT)) {
				groupName = atts.getValue(uri, NAME_ATTRIBUTE);
				groupPath = atts.getValue(uri, PATH_ATTRIBUTE);
			} else if (tag.equals(MOUTH_ELEMENT)) {
				String name = atts.getValue(uri, NAME_ATTRIBUTE);
				// For example, group path faces/ and face name lip1 give faces/lip1/, to which
				// MouthSet later appends 1.jpg and so on.
				Mouth mouth = new Mouth(name, groupPath + name + "/");
				mouthSet.addMouth(mouth);
			}
		} catch (Exception e) {
			// The error is logged inside the callback, so the parser goes on to the next element.
			Log.d(LOG_TAG, "XML Parsing Error");
		}
	}
}
