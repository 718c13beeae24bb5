package com.syvenia.db;

/**
 * One key of the emoji panel: its drawable and the "[code]" text it stands for in a message
 * (empty for the delete key).
 */
public class ChatEmoji {

	private int id;
	private String character;

	public ChatEmoji(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
