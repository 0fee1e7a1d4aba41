package com.ixriza.sdk.common.utils;

import java.io.File;

/**
 * Path-based file checks. A null or empty path counts as a missing file.
 */
public class FileUtil {

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static void delete(String path) {
        if (exists(path)) {
            new File(path).delete();
        }
    }

    /**
     * Replaces any file already at the target path.
     */
    public static void rename(String from, String to) {
        if (exists(from) && to != null) {
            File target = new File(to);
            if (target.exists()) {
                target.delete();
            }
            new File(from).renameTo(target);
        }
    }
}
