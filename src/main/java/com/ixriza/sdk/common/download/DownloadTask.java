/*
 * Download task that adds an in-memory state and the active HTTP handler to the persisted entity
 * fields. New tasks start Invalid with zero progress. fromDb rebuilds a stored task and picks
 * Completed or Paused depending on whether its file exists. The state and handler setters are
 * package-private, so the download manager in this package drives the transitions. Addition info
 * is a JSON object of string pairs kept in the entity's addition field.
 */
package com.ixriza.sdk.common.download;

import com.lidroid.xutils.http.HttpHandler;
import com.ixriza.sdk.common.download.dao.DownloadTaskEntity;
import com.ixriza.sdk.common.utils.FileUtil;
import com.ixriza.sdk.social.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DownloadTask extends DownloadTaskEntity {

    public enum State {

        Started, Downloading, Waiting, Paused, Completed, Invalid
    }

    /**
     * Not persisted; it starts as Invalid and is set by the manager or by fromDb.
     */
    private State mState = State.Invalid;
    private HttpHandler<File> mHandler;

    /**
     * Progress and both lengths start at zero, and the state stays Invalid until the task is
     * queued or restored.
     */
    public DownloadTask(
        String identifier,
        int fileType,
        String title,
        String thumbPath,
        String fileSize,
        String savePath,
        String downUrl
    ) {
        setIden(identifier);
        setFileType(fileType);
        setTitle(title);
        setThumbPath(thumbPath);
        setFileSize(fileSize);
        setSavePath(savePath);
        setProgress(0.0f);
        setCurLength(0L);
        setTotalLength(0L);
        setDownloadUrl(downUrl);
    }

    // load from db
    static DownloadTask fromDb(DownloadTaskEntity entity) {
        DownloadTask task = new DownloadTask(
            entity.getIden(), entity.getFileType(), entity.getTitle(), entity.getThumbPath(),
            entity.getFileSize(), entity.getSavePath(), entity.getDownloadUrl()
        );

        task.setAddition(entity.getAddition());
        // The entity's numbers are nullable wrappers; a missing value becomes zero.
        Float progress = entity.getProgress();
        task.setProgress(progress != null ? progress.floatValue() : 0.0f);
        Long curLength = entity.getCurLength();
        task.setCurLength(curLength != null ? curLength.longValue() : 0L);
        Long totalLength = entity.getTotalLength();
        task.setTotalLength(totalLength != null ? totalLength.longValue() : 0L);

        // Only a file at the final save path means the download finished; the temporary ".tp" file
        // does not count.
        if (FileUtil.exists(task.getSavePath())) {
            task.setState(State.Completed);
        } else {
            task.setState(State.Paused);
        }

        return task;
    }

    public State getState() {
        return mState;
    }

    void setState(DownloadTask.State state) {
        mState = state;
        // Completed forces progress to 1.0, whatever the byte counts say.
        if (mState == State.Completed) {
            setProgress(1.0f);
        }
    }

    void updateProgress(long current, long total) {
        setCurLength(current);
        setTotalLength(total);
        // The ratio of bytes received; for example, 250 of 1000 gives 0.25, and a total of zero
        // gives 0.
        setProgress(total > 0 ? ((float) current / (float) total) : 0.0f);
    }

    public void putAdditonInfo(String key, String value) {
        // Null or empty values are ignored and leave the stored JSON unchanged.
        if (!StringUtil.isEmpty(value)) {
            try {
                // Reads the current pairs and merges into them, so an existing key is overwritten
                // and the other keys are kept.
                HashMap<String, String> maps = getAdditionInfo();
                if (maps == null) {
                    maps = new HashMap<String, String>();
                }
                maps.put(key, value);
                // stored as JSON so that getAdditionInfo() can parse it back
                setAddition(new JSONObject(maps).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public HashMap<String, String> getAdditionInfo() {
        try {
            String addition = getAddition();
            // Returns null when there is no addition text, and also when the text is not valid
            // JSON.
            if (StringUtil.isEmpty(addition))
                return null;
            HashMap<String, String> map = new HashMap<String, String>();
            JSONObject o = new JSONObject(addition);
            String key, value;
            // 返回键集合类,通过map集合获取
            Iterator<String> i = o.keys();
            while (i.hasNext()) {
                // 获得key
                key = i.next();
                // Values are converted with toString, so a number or nested object comes back as
                // its text form.
                value = o.get(key).toString();
                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAdditionInfo(String key) {
        try {
            HashMap<String, String> maps = getAdditionInfo();
            if (maps != null) {
                // Null when there is no addition info or the key is absent.
                return maps.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    void setHandler(HttpHandler<File> handler) {
        mHandler = handler;
    }

    HttpHandler<File> getHandler() {
        return mHandler;
    }

    /**
     * Maps the HTTP handler's states onto task states; FAILURE and CANCELLED both become Paused,
     * and any other state leaves the task unchanged.
     */
    void setHttpState(HttpHandler.State state) {
        if (state == HttpHandler.State.STARTED) {
            setState(State.Started);
        } else if (state == HttpHandler.State.LOADING) {
            setState(State.Downloading);
        } else if (state == HttpHandler.State.SUCCESS) {
            setState(State.Completed);
        } else if (state == HttpHandler.State.WAITING) {
            setState(State.Waiting);
        } else if (state == HttpHandler.State.FAILURE || state == HttpHandler.State.CANCELLED) {
            setState(State.Paused);
        }
    }
}
