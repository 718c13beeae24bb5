/*
 * Parses an XML stream with a pull parser into a flat list of Country or Speak objects. Both
 * methods walk the events to the end of the document and turn the trimmed text of every <string>
 * element into one item, in document order, ignoring other elements. The list is created on the
 * START_DOCUMENT event, so a document with no <string> elements gives an empty list.
 */
package com.syvenia.vsocial;

import android.util.Xml;

import com.syvenia.db.Country;
import com.syvenia.db.Speak;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlService {
	private static final String TAG = "XmlService";

	public static List<Country> getCountries(InputStream xml) throws Exception {
		List<Country> countries = null;
		Country country = null;
		XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		pullParser.setInput(xml, "UTF-8"); // 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				countries = new ArrayList<Country>();
				break;
			case XmlPullParser.START_TAG:

				if ("string".equals(pullParser.getName())) {

					// nextText returns the element's text and leaves the parser on its END_TAG, so
					// next() below moves past it; it throws if the element has child tags.
					String name = pullParser.nextText().trim();

					country = new Country();
					country.setCountry_name(name);
					countries.add(country);
				}
				break;
			case XmlPullParser.END_TAG:

				break;
			}
			eventType = pullParser.next();
		}
		return countries;
	}
	   /**
	    * Same walk as getCountries, but it builds Speak items through setSpeak_name.
	    */
	   public static List<Speak> getSpeaks(InputStream xml) throws Exception {
	        List<Speak> speaks = null;
	        Speak speak = null;
	        XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
	        pullParser.setInput(xml, "UTF-8");              //设置输入流 并指明编码方式
	        
	        int eventType = pullParser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	                case XmlPullParser.START_DOCUMENT:
	                    speaks = new ArrayList<Speak>();
	                    break;
	                case XmlPullParser.START_TAG:
	                    
	                    if ("string".equals(pullParser.getName())) {
	                    	String name = pullParser.nextText().trim();

	                        speak = new Speak();
	                        speak.setSpeak_name(name);
	                        speaks.add(speak);
	                    }
	                    break;
	                case XmlPullParser.END_TAG:
	                    
	                    break;
	            }
	            eventType = pullParser.next();
	        }
	        return speaks;
	    }
}
