package com.syvenia.db;

/**
 * One country name, as XmlService reads it.
 */
public class Country {
	private String country_name;

	public void setCountry_name(String country_name) {
		this.country_name = country_name;
	}
}
