/*
 * Plain data holder for one download task, with no logic of its own.
 * DownloadTaskEntityDao.readEntity fills it from a cursor, and bindValues reads it when a row is
 * written.
 */
package com.ixriza.sdk.common.download.dao;

/**
 * A row of the DOWNLOAD_TASK_ENTITY table. The identifier (iden) is the primary key, so a task
 * rebuilt from its fields can be updated or deleted.
 */
public class DownloadTaskEntity {

    /**
     * Primary key. It must be set before an insert, because the IDEN column is NOT NULL and
     * updateKeyAfterInsert returns this value unchanged.
     */
    private String iden;
    /**
     * A primitive because FILE_TYPE is NOT NULL, so a new entity stores 0 unless it is set.
     */
    private int fileType;
    private String title;
    private String thumbPath;
    private String fileSize;
    private String savePath;
    /**
     * Progress and the two lengths are boxed so they can be null. The DAO stores null as SQL NULL
     * and reads NULL back as null rather than 0.
     */
    private Float progress;
    private Long curLength;
    private Long totalLength;
    private String downloadUrl;
    private String addition;

    /**
     * readEntity calls this constructor and then sets every field from the cursor.
     */
    public DownloadTaskEntity() {
    }

    public String getIden() {
        return iden;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public Float getProgress() {
        return progress;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    public Long getCurLength() {
        return curLength;
    }

    public void setCurLength(Long curLength) {
        this.curLength = curLength;
    }

    public Long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(Long totalLength) {
        this.totalLength = totalLength;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }
}
