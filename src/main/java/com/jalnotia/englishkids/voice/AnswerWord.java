/*
 * Holds one quiz answer: the word, its correct position and the user's choice, which starts at -1
 * so isCorrect() stays false until an answer is set, unless the correct position is -1.
 */
package com.jalnotia.englishkids.voice;

public class AnswerWord {
    public String word;
    public int correctPossion;
    public int userChoosePosstion;
    public AnswerWord(String word, int correctPossion){
        this.word = word;
        this.correctPossion = correctPossion;
        userChoosePosstion = -1;
    }

    public void setUserAnswer(int userChoosePosstion){
        this.userChoosePosstion = userChoosePosstion;
    }

    public boolean isCorrect(){
        return userChoosePosstion == correctPossion;
    }
}
