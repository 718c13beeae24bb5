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

	public static List<Country> getPersons(InputStream xml) throws Exception {
		List<Country> persons = null;
		Country person = null;
		XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		pullParser.setInput(xml, "UTF-8"); // 设置输入流 并指明编码方式
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				persons = new ArrayList<Country>();
				break;
			case XmlPullParser.START_TAG:

				if ("string".equals(pullParser.getName())) {

					String id = pullParser.nextText().trim();

					person = new Country();
					person.setCountry_name(id);
					persons.add(person);
				}
				break;
			case XmlPullParser.END_TAG:

				break;
			}
			eventType = pullParser.next();
		}
		return persons;
	}
	   public static List<Speak> getSpeaks(InputStream xml) throws Exception {
	        List<Speak> persons = null;
	        Speak person = null;
	        XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
	        pullParser.setInput(xml, "UTF-8");              //设置输入流 并指明编码方式
	        
	        int eventType = pullParser.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	                case XmlPullParser.START_DOCUMENT:
	                    persons = new ArrayList<Speak>();
	                    break;
	                case XmlPullParser.START_TAG:
	                    
	                    if ("string".equals(pullParser.getName())) {
	                    	String id = pullParser.nextText().trim();

	                        person = new Speak();
	                        person.setSpeak_name(id);
	                        persons.add(person);
	                    }
	                    break;
	                case XmlPullParser.END_TAG:
	                    
	                    break;
	            }
	            eventType = pullParser.next();
	        }
	        return persons;
	    }
}
