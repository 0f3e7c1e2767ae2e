/*
 * Plain holder for a topic's id, title and type. id starts at -1 and type at 0, and type has no
 * setter.
 */
package com.jalnotia.englishkids.entry;

/**
 * A learn-and-play topic.
 */
public class TopicEntry {

	int id = -1;
	String title = "";
	int type = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String gettitle() {
		return title;
	}

	public void settitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

}
