package com.cylanor.myword.bean;

/**
 * A recognised word and the rectangle it stands in on the picture.
 */
public class RectWord {
    private int left;
    private int top;
    private int width;
    private int height;
    private String word;

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
