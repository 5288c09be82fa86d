/*
 * Maps each supported video container to a numeric code string and a lower-case file extension,
 * and looks a constant up by extension.
 */
package com.pelmebex.video.enums;

public enum VideoType
{
    AVI("0",".avi"),RM("1",".rm"),RMVB("2",".rmvb"),ASX("3",".asx"),
    ASF("4",".asf"),MPG("5",".mpg"),WMV("6",".wmv"),GP3("7",".3gp"),
    MP4("8",".mp4"),MOV("9",".mov"),WMV9("10",".wmv9"),FLV("11",".flv");

    private final String name;
    
    private final String value;
    
    private VideoType(String name,String value) {
        this.name = name;
        this.value = value;
    }
    
    public String getValue()
    {
        return value;
    }


    public String getName()
    {
        return name;
    }

    /**
     * Matches the argument, lower-cased, against each extension, so ".MP4" gives MP4; null or an
     * unknown extension gives null.
     */
    public static VideoType getTypeByConstant(String type){
        
        for(VideoType videoType: VideoType.values()){
            if(type != null && type.toLowerCase().equals(videoType.getValue())){
                return videoType;
            }
        }
        
        return null;
    }
    
    /**
     * Same match as getTypeByConstant but returns the extension itself, so ".FLV" gives ".flv".
     */
    public static String getTypeByValue(String type){
        
        for(VideoType videoType: VideoType.values()){
            if(type != null && type.toLowerCase().equals(videoType.getValue())){
                return videoType.getValue();
            }
        }
        
        return null;
    }
    
}
