package com.jalnotia.englishkids.entry;

import com.jalnotia.englishkids.common.Def;

import java.io.Serializable;

/**
 * A topic or one of its words, with the learner's progress on it. Passed between screens, so it
 * stays Serializable.
 */
public class GeneralEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An id of -1 marks an entry with no category; a positionPassed of -1 means no word of the
	 * topic has been learnt yet, so the first one comes next.
	 */
	int id = -1;
	String word = "";
	String translate = "";
	String pinyin = "";
	String mp3 = "";
	String image = "";
	String title = "";
	String vi_ = "";
	int star = 0;
	int score = 0;
	int positionPassed = -1;
	boolean isRemind = false;
	boolean isPassed = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	/**
	 * Sets the word the entry teaches, which getWord returns.
	 */
	public void setWord(String word) {
		this.word = word;
	}

	public String getTranslate() {
		return translate;
	}

	public void setTranslate(String translate) {
		this.translate = translate;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVi_() {
		return vi_;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * The score as a percentage of Def.NUMBER_SCORE_MAX.
	 */
	public int getPercent() {
		return score * 100 / Def.NUMBER_SCORE_MAX;
	}

	public int getPositionPassed() {
		return positionPassed;
	}

	public void setPositionPassed(int positionPassed) {
		this.positionPassed = positionPassed;
	}

	public boolean isRemind() {
		return isRemind;
	}

	public void setRemind(boolean isRemind) {
		this.isRemind = isRemind;
	}

	public boolean isPassed() {
		return isPassed;
	}

	public void setPassed(boolean isPassed) {
		this.isPassed = isPassed;
	}

}
