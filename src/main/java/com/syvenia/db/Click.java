package com.syvenia.db;

/**
 * Pairs a data string with an isclick value; neither field has a default.
 */
public class Click {

	private String data;
	private Integer isclick;
	
	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * @return the isclick
	 */
	public Integer getIsclick() {
		return isclick;
	}
	/**
	 * @param isclick the isclick to set
	 */
	public void setIsclick(Integer isclick) {
		this.isclick = isclick;
	}
	
}
