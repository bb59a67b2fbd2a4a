/*
 * Describes one saved scan as a row of the history table and as a Serializable object passed
 * between screens. HelpUtils finds a row by its time text, taking the highest id when several
 * share it, then rewrites the name, word and remark or the collection flag and saves it. The
 * detail screen reads it back from the intent extra "historyword". The isSelect flag lives only in
 * memory.
 */
package com.cylanor.myword.bean;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * One scan kept in the history table: the picture, the recognised text and what the user added.
 */
public class HistoryWord implements Serializable {
    /**
     * Fixed so that an instance serialised into an intent extra still reads back as the same class
     * version.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String word;
    /**
     * Text used as the lookup key by HelpUtils.findByTime, so two records with the same time are
     * told apart only by id.
     */
    private String time;
    /**
     * File path of the cropped picture, which the detail screen loads with Glide.
     */
    private String cropperImage;
    private String originalImage;
    /** 1 = favourite, 0 = not. */
    private int collection;
    private String remark;

    /** "1" while the row is ticked in a list's edit mode; never stored. */
    @Transient
    public String isSelect = "0";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCropperImage() {
        return cropperImage;
    }

    public void setCropperImage(String cropperImage) {
        this.cropperImage = cropperImage;
    }

    public String getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(String originalImage) {
        this.originalImage = originalImage;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
