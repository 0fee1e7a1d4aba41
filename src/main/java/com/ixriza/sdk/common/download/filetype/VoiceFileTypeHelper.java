/*
 * Handles download events for voice files. All four event callbacks do nothing, removing a task
 * keeps its file, and createDefaultTask builds a voice DownloadTask.
 */
package com.ixriza.sdk.common.download.filetype;

import com.ixriza.sdk.common.download.DownloadTask;
import com.ixriza.sdk.social.voice.VoiceManager;

public class VoiceFileTypeHelper extends AbstractFileTypeHelper {
    @Override
    public void onDownloadTaskNew(DownloadTask task) {

    }

    @Override
    public void onDownloadAdded(DownloadTask task) {

    }

    @Override
    public void onDownloadStarted(DownloadTask task) {

    }

    @Override
    public void onDownloadSuccess(DownloadTask task) {

    }

    @Override
    public boolean deleteFileWhenRemoveTask() {
        // Removing a voice task leaves its downloaded file on disk.
        return false;
    }

    private static String generateSavePath(String type){
        return VoiceManager.getInstance().getRemoteFilePath(type);
    }

    /**
     * 构建语音下载任务，id同时用作文件名与保存路径
     */
    public static DownloadTask createDefaultTask(String type,String URL){
        // The type string fills two argument positions and also picks the save path through the
        // VoiceManager singleton.
        return new DownloadTask(type, FileType.Voice.getType(), type, null, null,
                VoiceFileTypeHelper.generateSavePath(type),URL);
    }

}
