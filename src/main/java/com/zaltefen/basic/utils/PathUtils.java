/*
 * Splits a string at a fixed marker, extracts a file name from a URL path and creates a folder if
 * it is missing.
 */
package com.zaltefen.basic.utils;

import android.text.TextUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PathUtils {
    private static List<String> paths = new ArrayList<>();



    public static String[] splitAtMarker(String src) {
        try{
            // Returns null for empty input or when the marker is absent; otherwise element 0 holds
            // the text before the first marker and element 1 everything after it.
            if(TextUtils.isEmpty(src)){
                return null;
            }
            if(!src.contains("&aksjdfhuwe=")){
                return null;
            }
            String[] result = new String[2];
            result[0] = src.substring(0, src.indexOf("&aksjdfhuwe="));
            // The 12 skips the marker itself, which is 12 characters long; any later occurrence of
            // the marker stays in element 1.
            result[1] = src.substring(src.indexOf("&aksjdfhuwe=")+12, src.length());
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // Returns simple filename from a URL
    public static String getFileNameFromUrl(URL url) {
        int i;
        String fileName = "";
        // Splits on forward and back slashes and keeps the last segment; String.split drops
        // trailing empty parts, so a path ending in a slash yields its last folder name.
        String[] path_contents = url.getPath().split("[\\\\/]");
        if (path_contents != null && path_contents.length > 0) {
            int path_end = path_contents.length;
            System.out.println("Path Contents Length: " + path_end);
            for (i = 0; i < path_contents.length; i += 1)
                System.out.println("Path " + i + ": " + path_contents[i]);
            String[] last_part = path_contents[path_end - 1].split("\\.");
            // A name without a dot gives an empty string. For "/files/app.v2.apk" the parts are
            // "app", "v2" and "apk": all but the last are rejoined with dots into "app.v2", and
            // ".apk" is appended.
            if ((last_part != null) && (last_part.length > 1)) {
                int last_part_index = last_part.length;
                System.out.println("Last Part Length: " + last_part_index);
                for (i = 0; i < last_part_index; i += 1) {
                    System.out.println("Last Part " + i + ": " + last_part[i]);
                    if (i < (last_part.length - 1)) {
                        fileName += last_part[i];
                        if (i < (last_part_index - 2)) fileName += ".";
                    }
                }
                String extension = last_part[last_part_index - 1];
                String fullName = fileName + "." + extension;
                System.out.println("Name: " + fileName);
                System.out.println("Extension: " + extension);
                System.out.println("Filename: " + fullName);
                fileName = fullName;
            }
        }
        return fileName;
    }


    public static boolean createDirIfMissing(String path) {
        File dir = new File(path);
        // True if the folder already exists or mkdirs creates it along with any missing parents.
        return (dir.exists() || dir.mkdirs());
    }
}
