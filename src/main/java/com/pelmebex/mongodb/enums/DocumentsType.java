/*
 * Maps file extensions to string codes, from "0" for pdf to "11" for 7z. getValueByName scans
 * every constant in declaration order and returns the code of the first one whose extension
 * matches.
 */
package com.pelmebex.mongodb.enums;

/**
 * 文件类型
 */
public enum DocumentsType {

    PDF("0","pdf"), SWF("1","swf"), FLV("2","flv"), OFFICE_WORD("3","docx"), OFFICE_EXCEL("4","xlsx"),
    OFFICE_PPT("5","pptx"),OFFICE_WORD_O("6","doc"), OFFICE_EXCEL_O("7","xls"), OFFICE_PPT_O("8","ppt"), RAR("9","rar"),
    ZIP("10","zip"), SEVZ("11","7z");

    private final String value;

    private final String name;

    private DocumentsType(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public static String getValueByName(String name) {
        for (DocumentsType att : DocumentsType.values()) {
            if (att.getName().equals(name)) {
                return att.getValue();
            }
        }
        // Reached on a miss, including a null name, and on any case difference, since matching is
        // exact: "PDF" finds nothing and gives "".
        return "";
    }
}
