/*
 * Reads a file's readable size through TaskUtils and copies a file in 8 KB chunks. Both methods
 * report failure as null or false instead of throwing.
 */
package com.quavovio.monitor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileSizeUtil {

    //文件大小的可读文字，如"1.50MB"；文件不存在或读取失败返回null
    public static String getAutoFileOrFilesSize(String filePath) {
        File file = new File(filePath);
        // A missing path returns null before TaskUtils is called.
        if (!file.exists()) {
            return null;
        }
        try {
            return TaskUtils.getFileSize(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //复制文件，成功返回true，源文件不存在或复制出错返回false
    public static boolean copyFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(oldFile);
            // FileOutputStream creates newPath or truncates an existing file.
            out = new FileOutputStream(newPath);
            byte[] buffer = new byte[8 * 1024];
            int len;
            // read returns -1 at end of file; only len bytes are written because the last chunk is
            // usually shorter than the buffer.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // in or out stays null when opening fails; each close has its own catch, so the other
            // stream is still closed.
            try {
                in.close();
            } catch (Exception e) {
            }
            try {
                out.close();
            } catch (Exception e) {
            }
        }
    }
}
