/*
 * Queues and runs file downloads, keeping every known task in an insertion-ordered map keyed by
 * task id. That map is filled from the download database at construction. addTask validates and
 * registers a task, marks it Waiting and starts it when fewer than ten downloads are running;
 * startTask writes the body to the save path plus a ".tp" suffix. A per-task callback drives the
 * states: cancel and failure persist Paused, success persists Completed and renames the temporary
 * file, and each of these frees the slot so the first Waiting task in map order starts. File-type
 * helpers and registered listeners are told of each change.
 */
package com.ixriza.sdk.common.download;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixriza.sdk.Global;
import com.ixriza.sdk.common.download.dao.DownloadTaskEntity;
import com.ixriza.sdk.common.download.filetype.AbstractFileTypeHelper;
import com.ixriza.sdk.common.download.filetype.FileType;
import com.ixriza.sdk.common.utils.FileUtil;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.NetworkUtil;
import com.ixriza.sdk.social.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    public interface OnTaskEventListener {
        public void onAdded(DownloadTask task);

        public void onStart(DownloadTask task);

        public void onPaused(DownloadTask task);

        public void onRemoved(DownloadTask task);

        public void onFailure(DownloadTask task);

        public void onSuccess(DownloadTask task);

        public void onProgress(DownloadTask task);
    }

    /**
     * Cap on simultaneous downloads, checked against mRunningTasks both in addTask and inside
     * startTask.
     */
    private static final int MAX_CONCURRENT = 10;

    private static final String DEF_DIRECTORY = "download" + File.separator;
    private static final String TMP_PROSTFIX = ".tp";

    private static volatile DownloadManager sInstance = null;

    /**
     * The database singleton is fetched by the field initializer, before initData reads from it in
     * the constructor.
     */
    private DownloadDBManager mDBManager = DownloadDBManager.getInstance();
    /**
     * All known tasks by id. As a LinkedHashMap it iterates in the order tasks were loaded or
     * added, and that order decides which Waiting task runs next.
     */
    private HashMap<String, DownloadTask> mTasks;
    private List<OnTaskEventListener> mEventListeners = new ArrayList<DownloadManager.OnTaskEventListener>();
    /**
     * Tasks currently holding one of the download slots, keyed by id; its size is the running
     * count.
     */
    private HashMap<String, DownloadTask> mRunningTasks = new HashMap<String, DownloadTask>();

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a partly built
     * instance.
     */
    public static DownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager();
                }
            }
        }
        return sInstance;
    }

    private DownloadManager() {
        initData();
    }

    private void initData() {
        mTasks = new LinkedHashMap<String, DownloadTask>();
        List<DownloadTaskEntity> list = mDBManager.getAll();

        if (list != null) {
            for (DownloadTaskEntity entity : list) {
                // fromDb sets each restored task to Completed when its file exists and to Paused
                // otherwise, so no download resumes on its own at startup.
                DownloadTask task = DownloadTask.fromDb(entity);
                mTasks.put(task.getIden(), task);
            }
        }
    }

    public boolean isTaskValid(DownloadTask task) {
        return task != null && !StringUtil.isEmpty(task.getIden())
                && !StringUtil.isEmpty(task.getDownloadUrl())
                && !StringUtil.isEmpty(task.getSavePath());
    }

    public void onFileLost(DownloadTask task) {
        if (task != null) {
            // Resets a task whose file has vanished back to zero progress and persists that, so
            // its stored progress no longer claims bytes that are gone.
            task.setProgress(0.0F);
            task.setCurLength(0L);
            task.setState(DownloadTask.State.Paused);
            mDBManager.update(task);
        }
    }

    public void updateTaskAdditon(DownloadTask task, String key, String value) {
        // An empty value passes this check, but putAdditonInfo ignores it, so only the unchanged
        // task is written back.
        if (task != null && !StringUtil.isEmpty(key) && value != null) {
            task.putAdditonInfo(key, value);
            mDBManager.update(task);
        }

    }

    public boolean addTask(DownloadTask task) {
        // Rejects invalid tasks and refuses while the network is unavailable, returning false in
        // both cases.
        if (!isTaskValid(task) || !NetworkUtil.isAvailable(Global.getApplicationContext()))
            return false;

        // The task is already downloading, so there is nothing to do, and the call still reports
        // it as accepted.
        if (mRunningTasks.containsKey(task.getIden())) {
            return true;
        }

        if (mTasks.containsKey(task.getIden())) {
            // A known id switches to the stored task object, so its saved progress and addition
            // info are used instead of the argument's.
            task = mTasks.get(task.getIden());
            // The finished file is already present, so success is reported without a new download
            // and the task's state is left as it was.
            if (FileUtil.exists(task.getSavePath())) {
                // 已存在的已下载任务则回调成功
                AbstractFileTypeHelper helper = FileType.getFileTypeHelper(task.getFileType());
                if (helper != null)
                    helper.onDownloadSuccess(task);
                for (OnTaskEventListener listener : mEventListeners) {
                    listener.onSuccess(task);
                }
                return true;
            }
        } else {
            // A new task is remembered and persisted before any download starts.
            mTasks.put(task.getIden(), task);
            mDBManager.add(task);

            // 删除已存在异常情况下的文件
            if (FileUtil.exists(task.getSavePath())) {
                FileUtil.delete(task.getSavePath());
            }

            AbstractFileTypeHelper helper = FileType.getFileTypeHelper(task.getFileType());
            if (helper != null)
                helper.onDownloadTaskNew(task);
        }

        // Both new tasks and known tasks without a file reach here and wait for a slot.
        task.setState(DownloadTask.State.Waiting);
        AbstractFileTypeHelper helper = FileType.getFileTypeHelper(task.getFileType());
        if (helper != null)
            helper.onDownloadStarted(task);
        for (OnTaskEventListener listener : mEventListeners) {
            listener.onAdded(task);
        }

        // When all ten slots are taken, the task stays Waiting until removeTaskFormRunningList
        // starts it after another task ends.
        if (mRunningTasks.size() < MAX_CONCURRENT) {
            startTask(task);
        }

        return true;
    }

    private void startTask(DownloadTask task) {
        // If the device is offline or the task is not Waiting, the call does nothing and leaves
        // the task queued.
        if (!NetworkUtil.isAvailable(Global.getApplicationContext())) {
            return;
        }

        if (task.getState() != DownloadTask.State.Waiting || mRunningTasks.size() >= MAX_CONCURRENT) {
            return;
        }

        // The slot is claimed before the request is issued, so the running count includes this
        // task at once.
        task.setState(DownloadTask.State.Started);
        mRunningTasks.put(task.getIden(), task);

        HttpUtils http = new HttpUtils();

        // Data goes to the save path plus ".tp"; for example, a save path of "/x/a.apk" downloads
        // to "/x/a.apk.tp", which onSuccess renames.
        HttpHandler<File> handler = http.download(task.getDownloadUrl(), task.getSavePath() + TMP_PROSTFIX, true,
            new DownloadRequestCallBack(task));
        // Kept on the task so pauseTask and removeTask can cancel the request.
        task.setHandler(handler);
    }

    private void removeTaskFormRunningList(DownloadTask task) {
        if (task != null) {
            // Frees the slot, then starts only the first Waiting task in map order. If startTask
            // refuses that task, no other task is tried on this call.
            mRunningTasks.remove(task.getIden());

            DownloadTask toRunTask;
            for (String key : mTasks.keySet()) {
                toRunTask = mTasks.get(key);
                if (toRunTask.getState() == DownloadTask.State.Waiting) {
                    startTask(toRunTask);
                    break;
                }
            }
        }
    }

    /**
     * Only a task in Started or Downloading with a live handler is cancelled. Its onCancelled callback then
     * persists Paused and notifies listeners. In any other state the task is marked Paused and
     * listeners are told directly, without a database update.
     */
    public void pauseTask(String iden) {
        if (StringUtil.isEmpty(iden)) {
            return;
        }
        DownloadTask task = mTasks.get(iden);
        if (task != null) {
            HttpHandler<File> handler = task.getHandler();
            if ((task.getState() == DownloadTask.State.Started || task.getState() == DownloadTask.State.Downloading)
                    && handler != null && !handler.isCancelled()) {
                handler.cancel();
            } else {
                task.setState(DownloadTask.State.Paused);
                for (OnTaskEventListener listener : mEventListeners) {
                    listener.onPaused(task);
                }
            }
        }
    }

    public void resumeTask(String iden) {
        if (StringUtil.isEmpty(iden)) {
            return;
        }
        DownloadTask task = mTasks.get(iden);
        if (task != null) {
            // Goes through addTask, so a running task is left alone, a task whose file exists is
            // reported as successful, and any other task is queued again.
            addTask(task);
        }
    }

    public void removeTask(final String iden) {
        if (StringUtil.isEmpty(iden)) {
            return;
        }
        final DownloadTask task = mTasks.get(iden);
        if (task != null) {
            HttpHandler<File> handler = task.getHandler();
            // A live download is cancelled, and its cancel callback then frees the running slot.
            if ((task.getState() == DownloadTask.State.Started || task.getState() == DownloadTask.State.Downloading)
                    && handler != null && !handler.isCancelled()) {
                handler.cancel();
            }

            // File and database cleanup run on a separate thread. The map removal and listener
            // calls below happen at once on the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The temporary ".tp" file is always deleted.
                    FileUtil.delete(task.getSavePath() + TMP_PROSTFIX);
                    AbstractFileTypeHelper helper = FileType.getFileTypeHelper(task.getFileType());
                    // Without a helper the finished file is deleted too; a helper can ask to keep
                    // it.
                    if (helper == null || helper.deleteFileWhenRemoveTask()) {
                        FileUtil.delete(task.getSavePath());
                    }
                    mDBManager.remove(task);
                }
            }).start();
            mTasks.remove(iden);

            for (OnTaskEventListener listener : mEventListeners) {
                listener.onRemoved(task);
            }
        }
    }

    public DownloadTask getTask(String iden) {
        return StringUtil.isEmpty(iden) ? null : mTasks.get(iden);
    }

    public HashMap<String, DownloadTask> getAllTasks() {
        // Returns the live map, not a copy, so changes made by callers alter the manager's state.
        return mTasks;
    }

    public void removeAllTasks() {
        DownloadTask task;
        Iterator<String> iterator = mTasks.keySet().iterator();
        while (iterator.hasNext()) {
            task = mTasks.get(iterator.next());
            // pauseTask decides per state: running tasks are cancelled and the others are marked
            // Paused.
            pauseTask(task.getIden());
        }
        // Clearing the map frees all slots at once instead of waiting for each cancel callback.
        mRunningTasks.clear();
    }

    public int getTasksCount() {
        return mTasks != null ? mTasks.size() : 0;
    }

    public int getUncompletedTasksCount() {
        if (mTasks == null)
            return 0;

        int ret = 0;
        Iterator<Map.Entry<String, DownloadTask>> iter = mTasks.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, DownloadTask> entry = iter.next();
            DownloadTask task = entry.getValue();
            DownloadTask.State state = task.getState();
            // Started, Downloading, Waiting and Paused count as unfinished; for tasks in states
            // Completed, Paused and Waiting the result is 2.
            if (state != DownloadTask.State.Completed && state != DownloadTask.State.Invalid) {
                ret++;
            }
        }

        return ret;
    }

    public void addOnTaskEventListener(OnTaskEventListener listener) {
        // Each listener is registered once; adding the same object a second time is ignored.
        if (listener != null && !mEventListeners.contains(listener)) {
            mEventListeners.add(listener);
        }
    }

    public void removeOnTaskEventListener(OnTaskEventListener listener) {
        if (listener != null) {
            mEventListeners.remove(listener);
        }
    }

    /**
     * One callback per started download, bound to its task. It updates the task, the database and
     * the running list as the request progresses.
     */
    private class DownloadRequestCallBack extends RequestCallBack<File> {

        private DownloadTask mTask;

        private DownloadRequestCallBack(DownloadTask task) {
            mTask = task;
        }

        @Override
        public void onStart() {
            super.onStart();
            LogUtil.i("OneMTSDK", "download - start : " + mTask.getIden());
            // Confirms Started and tells the helper again, since addTask already called
            // onDownloadStarted when it queued the task.
            mTask.setState(DownloadTask.State.Started);
            AbstractFileTypeHelper helper = FileType.getFileTypeHelper(mTask.getFileType());
            if (helper != null)
                helper.onDownloadStarted(mTask);
            for (OnTaskEventListener listener : mEventListeners) {
                listener.onStart(mTask);
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            LogUtil.w("OneMTSDK", "download - cancel : " + mTask.getIden());
            // A cancellation is stored as Paused, so both pauseTask and removeTask end up here for
            // a running task.
            mTask.setState(DownloadTask.State.Paused);
            mDBManager.update(mTask);
            removeTaskFormRunningList(mTask);
            for (OnTaskEventListener listener : mEventListeners) {
                listener.onPaused(mTask);
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            LogUtil.i("OneMTSDK", "download - progress : " + current);
            mTask.setState(DownloadTask.State.Downloading);
            // Progress becomes current divided by total, and only listeners hear of it; the
            // database is not written for each chunk.
            mTask.updateProgress(current, total);
            for (OnTaskEventListener listener : mEventListeners) {
                listener.onProgress(mTask);
            }
        }

        @Override
        public void onFailure(HttpException error, String message) {
            LogUtil.e("OneMTSDK", "download - failure : " + mTask.getIden());
            // A failed download is kept as Paused rather than a separate failed state, so
            // resumeTask can retry it.
            mTask.setState(DownloadTask.State.Paused);
            mDBManager.update(mTask);
            removeTaskFormRunningList(mTask);
            for (OnTaskEventListener listener : mEventListeners) {
                listener.onFailure(mTask);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            LogUtil.e("OneMTSDK", "download - success : " + mTask.getIden());
            mTask.setState(DownloadTask.State.Completed);
            mDBManager.update(mTask);
            // The slot is freed, and the next Waiting task may start, before the temporary file is
            // renamed to the save path.
            removeTaskFormRunningList(mTask);
            FileUtil.rename(mTask.getSavePath() + TMP_PROSTFIX, mTask.getSavePath());
            AbstractFileTypeHelper helper = FileType.getFileTypeHelper(mTask.getFileType());
            if (helper != null)
                helper.onDownloadSuccess(mTask);
            for (OnTaskEventListener listener : mEventListeners) {
                listener.onSuccess(mTask);
            }
        }
    }

    public static String getDefaultDownloadPath() {
        // Global.BASE_DIR followed by "download" and the platform's file separator.
        return Global.BASE_DIR + DEF_DIRECTORY;
    }
}
