/*
 * Holds one module of the in-life index page: an int style code plus slots for InLifeIndexData
 * child blocks. It has no parsing or logic; callers fill whichever slots apply through the setters
 * and read them back through the getters. Any slot never set reads as null, and modelStyle reads
 * as 0.
 */
package com.belromex.bean;

import com.belromex.inlife.model.InLifeIndexData;

public class CustomInLifeIndexModel {

    private InLifeIndexData.ChildEight childEight;
    private InLifeIndexData.ChildSeven childSeven;
    private InLifeIndexData.ChildSix childSix;
    private InLifeIndexData.ChildTen childTen;
    private InLifeIndexData.ChildThree childThree;
    /**
     * Style code for this module. Nothing here links its value to which child slots are filled, so
     * callers must keep the two consistent.
     */
    private int modelStyle;
    private InLifeIndexData.ChildGuess guess;
    private InLifeIndexData.ChildNotice notice;
    private InLifeIndexData.ChildSeckill seckill;
    private InLifeIndexData.ChildTopic topic;

    /**
     * Getters return the stored reference itself, so changes made through it show in this model.
     */
    public InLifeIndexData.ChildEight getChildEight() {
        return childEight;
    }

    public InLifeIndexData.ChildSeven getChildSeven() {
        return childSeven;
    }

    public InLifeIndexData.ChildSix getChildSix() {
        return childSix;
    }

    public InLifeIndexData.ChildTen getChildTen() {
        return childTen;
    }

    public InLifeIndexData.ChildThree getChildThree() {
        return childThree;
    }

    public InLifeIndexData.ChildGuess getGuess() {
        return guess;
    }

    public int getModelStyle() {
        return modelStyle;
    }

    public InLifeIndexData.ChildNotice getNotice() {
        return notice;
    }

    public InLifeIndexData.ChildSeckill getSeckill() {
        return seckill;
    }

    public InLifeIndexData.ChildTopic getTopic() {
        return topic;
    }

    /**
     * Setters accept null and simply replace the previous value.
     */
    public void setChildEight(InLifeIndexData.ChildEight childEight) {
        this.childEight = childEight;
    }

    public void setChildSeven(InLifeIndexData.ChildSeven childSeven) {
        this.childSeven = childSeven;
    }

    public void setChildSix(InLifeIndexData.ChildSix childSix) {
        this.childSix = childSix;
    }

    public void setChildTen(InLifeIndexData.ChildTen childTen) {
        this.childTen = childTen;
    }

    public void setChildThree(InLifeIndexData.ChildThree childThree) {
        this.childThree = childThree;
    }

    public void setGuess(InLifeIndexData.ChildGuess guess) {
        this.guess = guess;
    }

    public void setModelStyle(int modelStyle) {
        this.modelStyle = modelStyle;
    }

    public void setNotice(InLifeIndexData.ChildNotice notice) {
        this.notice = notice;
    }

    public void setSeckill(InLifeIndexData.ChildSeckill seckill) {
        this.seckill = seckill;
    }

    public void setTopic(InLifeIndexData.ChildTopic topic) {
        this.topic = topic;
    }
}
