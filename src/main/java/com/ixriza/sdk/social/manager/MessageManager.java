/*
 * Holds one shared list of message-action listeners and forwards each dispatched action, such as
 * ACTION_MESSAGE_READ, to every listener in the order they were added. Null and already-registered
 * listeners are ignored, so a listener added twice is still called once.
 */
package com.ixriza.sdk.social.manager;

import com.ixriza.sdk.social.model.UnReadMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {

    public static final int ACTION_MESSAGE_READ = 11;

    /**
     * volatile together with the double check in getInstance lets threads share one fully built
     * instance while locking only on first creation.
     */
    private static volatile MessageManager sInstance = null;
    private List<OnMessageActionListener> mOnMessageActionListeners;

    //定义一个回调接口
    public interface OnMessageActionListener {
        void onMessageAction(int msgAction,UnReadMessage unReadMessage);
    }

    public static MessageManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageManager();
                }
            }
        }
        return sInstance;
    }

    private MessageManager() {
        mOnMessageActionListeners = new ArrayList<>();
    }


    public void addOnMessageActionListener(OnMessageActionListener onMessageActionListener) {
        if (onMessageActionListener != null && !mOnMessageActionListeners.contains(onMessageActionListener)) {
            mOnMessageActionListeners.add(onMessageActionListener);
        }
    }

    public void removeOnMessageActionListener(OnMessageActionListener onMessageActionListener) {
        if (onMessageActionListener != null) {
            mOnMessageActionListeners.remove(onMessageActionListener);
        }
    }


    /**
     * Listeners run synchronously on the caller's thread; a listener that adds or removes
     * listeners inside onMessageAction makes the iterator throw ConcurrentModificationException.
     */
    public void dispatchOnMessageAction(int msgAction,UnReadMessage unReadMessage) {
        for (OnMessageActionListener l : mOnMessageActionListeners) {
            l.onMessageAction(msgAction,unReadMessage);
        }
    }
}
