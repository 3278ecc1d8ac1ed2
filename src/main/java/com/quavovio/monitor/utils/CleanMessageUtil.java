/*
 * Measures and clears app storage. getTotalCacheSize sums three directories with the recursive
 * getFolderSize. clearAllCache empties only the two cache directories through deleteDir.
 * deleteFolderFile prunes captured media in one directory and spares the paths it is given.
 */
package com.quavovio.monitor.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 应用文件目录与缓存清理
 */
public class CleanMessageUtil {

    /**
     * 应用的文件目录(末尾不带"/")：照片、视频、缩略图、数据库listCacheBean.db、日志和crash.txt都在这里。
     * 任何Context得到的都是同一个目录
     */
    public static String imageFilePath(Context context) {
        return context.getApplicationContext().getExternalFilesDir(null).getPath();
    }

    //缓存大小：缓存目录加上文件目录，如"1.5 MB"
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null; getFolderSize counts a null directory as 0.
        cacheSize += getFolderSize(context.getExternalCacheDir());
        cacheSize += getFolderSize(new File(imageFilePath(context)));
        // The reported size also counts the files directory, which clearAllCache does not empty.
        // For example, 1572864 bytes gives 1.5, shown as "1.5 MB"; the pattern "0.##" drops
        // trailing zeros, so exactly 1048576 bytes shows as "1 MB".
        return new DecimalFormat("0.##").format(cacheSize / 1024.0 / 1024.0) + " MB";
    }

    //清空内部和外部缓存目录
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * 删除目录中拍摄的照片和视频，keepPaths中的文件(未发送的资源)及其视频缩略图(同名.jpg)保留；
     * 数据库和日志不是拍摄文件，不删除
     */
    public static void deleteFolderFile(String filePath, List<String> keepPaths) {
        File[] files = new File(filePath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = file.getPath();
            // Only photo and video files are candidates, so the database, logs and crash.txt are
            // never touched.
            if (!path.endsWith(".jpg") && !path.endsWith(".mp4")) {
                continue;
            }
            // A thumbnail "x.jpg" survives when its video "x.mp4" is kept, because ".jpg" is
            // swapped for ".mp4" before the second lookup.
            if (keepPaths.contains(path) || keepPaths.contains(path.replace(".jpg", ".mp4"))) {
                continue;
            }
            file.delete();
        }
    }

    //删除目录下的所有内容，目录本身保留
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // Subdirectories are emptied first because File.delete fails on a directory that still has
        // entries.
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                deleteDir(file);
            }
            file.delete();
        }
    }

    /**
     * Returns the length of a plain file, or the recursive total of everything below a directory.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getFolderSize(child);
        }
        return size;
    }
}
