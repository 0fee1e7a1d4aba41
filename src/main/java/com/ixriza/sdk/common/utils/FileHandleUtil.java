package com.ixriza.sdk.common.utils;

import java.io.File;

/**
 * Empties a folder, with its sub-folders. The folder itself stays.
 */
public class FileHandleUtil {

    public static void deleteAllFile(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFile(file.getPath());
            }
            file.delete();
        }
    }
}
