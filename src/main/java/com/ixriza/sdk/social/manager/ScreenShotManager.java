/*
 * Takes a screenshot through RecNow on a new background thread and keeps the path of the latest
 * result. Each screenShot call deletes the top and bottom logo images in the app's files/shareplus
 * folder. It then registers a RecNow listener that stores the returned path and passes it on, and
 * finally requests the shot.
 */
package com.ixriza.sdk.social.manager;

import com.aipai.recnow.RecNow;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.main.callback.OnScreenShotListener;

import java.io.File;

public class ScreenShotManager {
    private static ScreenShotManager screenShotManager;
    /**
     * Both paths are built when the class is first loaded, from GlobalController's game main
     * activity, so that activity must be set before this class is first used.
     */
    private final static String IMG_BOTTOM_PATH = GlobalController.getInstance().getGameMainActivity().getFilesDir().getPath()+ File.separator+ "shareplus" + File.separator+ "bottom_logo.png";
    private final static String IMG_TOP_PATH = GlobalController.getInstance().getGameMainActivity().getFilesDir().getPath()+  File.separator + "shareplus" + File.separator+ "top_logo.png";
    private boolean isScreenShoting = false;
    /**
     * Null until a screenshot has completed; after that, the path from RecNow's most recent
     * onOver.
     */
    private String currentBitmapPath = null;

    private ScreenShotManager() {
    }

    public boolean isScreenShoting() {
        return isScreenShoting;
    }

    public void setScreenShoting(boolean screenShoting) {
        isScreenShoting = screenShoting;
    }

    public String getCurrentBitmapPath() {
        return currentBitmapPath;
    }

    public static ScreenShotManager getInstance() {
        if (screenShotManager == null) {
            screenShotManager = new ScreenShotManager();
        }
        return screenShotManager;
    }

    public void screenShot(final OnScreenShotListener onScreenShotListener) {
        // screenShot returns at once; the result arrives later through onScreenShotCompleted and
        // currentBitmapPath.
        new Thread() {
            @Override
            public void run() {
                super.run();
                deleteRecNowImage();
                RecNow.setOnScreenshotListener(new RecNow.OnScreenshotListener() {
                    @Override
                    public void onOver(String path) {
                        currentBitmapPath = path;
                        // A null listener is allowed; the path is still stored.
                        if (onScreenShotListener != null) {
                            onScreenShotListener.onScreenShotCompleted(path);
                        }
                    }
                });
                RecNow.takeScreenshot();
            }
        }.start();
    }


    /*
     * 删除上次截屏图片(截屏前调用)
     */
    public void deleteRecNowImage() {
        File bottom_img = new File(IMG_BOTTOM_PATH);
        if (bottom_img != null && bottom_img.exists()) {
            bottom_img.delete();
        }
        File top_img = new File(IMG_TOP_PATH);
        if (top_img != null && top_img.exists()) {
            top_img.delete();
        }
    }
}
