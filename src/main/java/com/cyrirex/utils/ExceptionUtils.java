package com.cyrirex.utils;

public class ExceptionUtils {
    
    /**
     * Null gives an empty string, but getMessage itself may return null.
     */
    public static String getDetailMessage(Exception ex){
        if(ex == null){
            return "";
        }
        return ex.getMessage();
    }
    
    public static String getRootMessage(Exception ex){
        if(ex == null){
            return "";
        }
        StringBuilder sb = new StringBuilder(ex.toString());
        // stop at the first frame that belongs to the application's own code
        for (StackTraceElement ele : ex.getStackTrace()) {
            sb.append(ele.toString()).append("\n");
            // Frames are kept up to and including the first one containing com.cyrirex; if none
            // match, every frame is kept.
            if(ele.toString().indexOf("com.cyrirex") > -1){
                break;
            }
        }
        return sb.toString();
    }
    
}
