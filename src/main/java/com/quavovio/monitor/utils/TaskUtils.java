/*
 * Reports a file's size as a readable string in B, KB, MB or GB units. When the file does not
 * exist it is created, and the result is then "0B".
 */
package com.quavovio.monitor.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class TaskUtils {
    private static final String TAG = "ap-eye";
    public static String getFileSize(File file) throws Exception {
        long size = 0;
        // The size comes from available() on a fresh stream, which is closed again.
        if(file.exists()){
            FileInputStream fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        }else{
            file.createNewFile();
            Log.e(TAG, "获取文件大小不存在!");
        }
        return formetFileSize(size);
    }

    private static String formetFileSize(long fileSize) {
        // The pattern "#.00" always keeps two decimals, so 512 bytes gives "512.00B" and 1536
        // bytes gives 1.5 formatted as "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize == 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }
}
