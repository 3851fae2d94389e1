/*
 * Serializable state passed between the levels of the area picker: the depth of the list being
 * shown (0 is the top), the id whose children are listed, and the id and name picked at each of up
 * to three levels. Being Serializable lets it travel as an Intent extra. The list screen copies it
 * into a fresh instance for each deeper level and returns it as the result once a leaf is picked.
 * It holds getters and setters only, so fields keep Java's defaults of 0 and null until set.
 */
package com.zenvirix.module.choose;

import java.io.Serializable;

/**
 * 区域分类Model
 */
@SuppressWarnings("serial")
public class ChooseModel implements Serializable {
    /**
     * 当前选择地区的级别，最高级是0级
     */
    private int level;
    /**
     * 当前地区的id
     */
    private String currentId;
    /**
     * 一级地区的名称
     */
    private String firstName;
    /**
     * 一级地区的id
     */
    private String firstId;
    /**
     * 二级地区的名称
     */
    private String secondName;
    /**
     * 二级地区的id
     */
    private String secondId;
    /**
     * 三级地区的名称
     */
    private String thirdName;
    /**
     * 三级地区的id
     */
    private String thirdId;

    /**
     * The level decides which of the first, second or third pairs the list screen fills when an
     * item is tapped.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstId() {
        return firstId;
    }

    public void setFirstId(String firstId) {
        this.firstId = firstId;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getSecondId() {
        return secondId;
    }

    public void setSecondId(String secondId) {
        this.secondId = secondId;
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
}
