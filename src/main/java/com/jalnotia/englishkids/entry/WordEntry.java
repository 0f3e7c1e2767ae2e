/*
 * Holds one learnable item: its ids, text, pronunciation, translation, word type, reminder flag
 * and star count. It is Serializable so it can be passed whole between components. The text
 * setters store "" in place of null.
 */
package com.jalnotia.englishkids.entry;

import com.jalnotia.englishkids.common.Def;

import java.io.Serializable;

public class WordEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	int id = -1;
	int autoId = -1;
	String word = "";
	String pronounce = "";
	String translate = "";
	String type = Def.TYPE_WORD_NOUN;
	boolean isRemind = false;
	int star = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Returns the word with surrounding whitespace trimmed, so " cat " gives "cat". A null field,
	 * possible only by setting it directly from within the package, gives "".
	 */
	public String getWord() {
		String ret = "";
		if (word == null) {
			return ret;
		}

		ret = word.trim();

		return ret;
	}

	public void setWord(String word) {
		if (word == null) {
			this.word = "";
		} else {
			this.word = word;
		}
	}

	public String getPronounce() {
		return pronounce;
	}

	public void setPronounce(String pronounce) {
		if (pronounce == null) {
			this.pronounce = "";
		} else {
			this.pronounce = pronounce;
		}
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		if (translate == null) {
			this.translate = "";
		} else {
			this.translate = translate;
		}
	}

	public boolean isRemind() {
		return isRemind;
	}

	public void setRemind(boolean isRemind) {
		this.isRemind = isRemind;
	}

	public int getAutoId() {
		return autoId;
	}

	public void setAutoId(int autoId) {
		this.autoId = autoId;
	}

	public String getType() {
		return type;
	}

	/**
	 * Unlike the text setters, this stores null as it is given.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

}
