package com.ixriza.sdk.common.download.filetype;

import com.ixriza.sdk.common.download.DownloadTask;

/**
 * Download lifecycle hooks for one file type. FileType holds one instance per constant, so every
 * task of that type shares it.
 */
public abstract class AbstractFileTypeHelper {

    /**
     * 有新的下载任务时回调该接口。
     * @param task 新任务实体
     */
    public abstract void onDownloadTaskNew(DownloadTask task);

    /**
     * 当有任务加入到下载队列时回调该接口。
     * @param task 任务实体
     */
    public abstract void onDownloadAdded(DownloadTask task);

    /**
     * 当下载任务开始时回调该接口。
     * @param task 任务实体
     */
    public abstract void onDownloadStarted(DownloadTask task);

    /**
     * 当下载任务成功时回调该接口。
     * @param task 任务实体
     */
    public abstract void onDownloadSuccess(DownloadTask task);

    /**
     * @return 删除下载任务时是否要清除文件
     */
    public abstract boolean deleteFileWhenRemoveTask();
}
