/*
 * Serializable holder for a single speak_name string; it can be built empty or with a name, and
 * toString prints that name.
 */
package com.syvenia.db;

import java.io.Serializable;

public class Speak implements Serializable {
	@Override
	public String toString() {
		return "Speak [speak_name=" + speak_name + "]";
	}

	private String speak_name;

	public String getSpeak_name() {
		return speak_name;
	}

	public void setSpeak_name(String speak_name) {
		this.speak_name = speak_name;
	}

	public Speak() {
	}

	public Speak(String speak_name) {
		this.speak_name = speak_name;
	}
	
}
