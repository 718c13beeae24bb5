package com.syvenia.db;

/**
 * One gift of the gift panel, by its number (0..15, see FileUtils.Getgiftindex).
 */
public class Gift {

	private int id;

	public Gift(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
