/*
 * Lists image variants, the original plus four thumbnail kinds, each with an Integer code from 0
 * to 4 and a Chinese label.
 */
package com.pelmebex.mongodb.enums;

/**
 * 图片类型
 */
public enum PictureType {

    YUANTU(0,"原图"), TOUXIANGSUOLUE(1,"头像缩略图"), FENGMIANSULUETU(2,"封面缩略图"), ZHANSHISULUETU(3,"展示缩略图"), ZIDINGYISULUETU(4,"自定义缩略图");

    private final Integer value;

    private final String name;

    private PictureType(Integer value, String name) {
        this.name = name;
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

}
