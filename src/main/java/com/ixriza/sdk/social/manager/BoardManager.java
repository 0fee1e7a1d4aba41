package com.ixriza.sdk.social.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK板块模块相关操作管理类
 *
 */
public class BoardManager {

    /**
     * These are the action codes passed as the first argument of onBoardAction.
     */
    public static final int ACTION_BOARD_FOLLOW = 1;
    public static final int ACTION_BOARD_CANCEL_FOLLOW = 2;

    /**
     * Board动作状态监听器
     */
    public interface OnBoardActionListener {
        void onBoardAction(int action, Object object);
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static BoardManager getInstance() {
        // Double-checked locking: because sInstance is volatile, other threads see a fully built
        // instance.
        if (sInstance == null) {
            synchronized (BoardManager.class) {
                if (sInstance == null) {
                    sInstance = new BoardManager();
                }
            }
        }
        return sInstance;
    }

    private static volatile BoardManager sInstance = null;

    private List<OnBoardActionListener> mListeners = new ArrayList<OnBoardActionListener>();

    private BoardManager() {
    }

    /**
     * 添加监听器
     *
     * @param listener 监听对象
     */
    public void addOnBoardActionListener(OnBoardActionListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * 移除监听器
     *
     * @param listener 监听对象
     */
    public void removeOnBoardActionListener(OnBoardActionListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * 通知所有的listener
     *
     * @param action 动作
     * @param data   参数
     */
    public void dispatchOnBoardAction(int action, Object data) {
        // The list is a plain ArrayList. A copy is iterated, so listeners may be added or removed
        // inside onBoardAction.
        for (OnBoardActionListener listener : new ArrayList<OnBoardActionListener>(mListeners)) {
            listener.onBoardAction(action, data);
        }
    }
}
