/*
 * Pairs file categories with string codes "0" to "3" and a Chinese label. getNameByValue turns a
 * code back into its label by a linear scan.
 */
package com.pelmebex.mongodb.enums;

/**
 * @Description: 文件类型
 */
public enum FileType {
	
	PICTURE("0","图片"),DOCUMENT("1","文档"),VIDEO("2","视频"),SHOWPIC("3","网站显示");
	
	private final String value;

    private final String name;

    private FileType(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static String getNameByValue(String value) {
        for (FileType att : FileType.values()) {
            if (att.getValue().equals(value)) {
                return att.getName();
            }
        }
        // No match, including a null value, returns an empty string rather than null.
        return "";
    }
}
