/*
 * Has no setters; fields are filled when JSON is parsed. A Gift built from an id alone therefore
 * has a null name and icon and a gold price of 0.
 */
package com.bellenix.xunai.function.gift.bean;

/**
 * 礼物：价格（金币），用途说明和玩法链接，是否可连击（lian）
 */
public class Gift {
    private int id;
    private String name;
    private String icon;
    private int gold;
    private String description;
    private String descriptionUrl;
    private boolean lian;

    public Gift() {
    }

    /** A gift known by its id alone (the server prices a send by the id). */
    public Gift(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getGold() {
        return gold;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }

    public boolean isLian() {
        return lian;
    }
}
