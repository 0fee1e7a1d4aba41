/*
 * Models a message or announcement as a tree of Serializable nested classes. A message holds a
 * content and a list of actions, each action holds parameters, and gift parameters hold reward
 * lists. Every class has getters only, so the tree is read after it has been built elsewhere.
 */
package com.ixriza.sdk.social.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一条消息或公告。type 为 MSG_TYPE_ANNOUNCEMENT 或 MSG_TYPE_MESSAGE，sendTime 为秒级时间戳；
 * 只用第一个 action（post、url、theme、board、gift）。
 */
public class UnReadMessage implements Serializable {
    /**
     * Compare getType() against these two constants to tell announcements from messages; any other
     * value matches neither.
     */
    public static final String MSG_TYPE_ANNOUNCEMENT = "announcement";
    public static final String MSG_TYPE_MESSAGE = "message";

    private long id;
    private String type;
    private String avatar;
    private long sendTime;
    private MessageContent content;
    /**
     * May be null or empty, so code that takes the first action should check the size first.
     */
    private List<MessageActionInfo> actions;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getSendTime() {
        return sendTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public List<MessageActionInfo> getActions() {
        return actions;
    }

    public static class MessageContent implements Serializable {
        private String message;
        private String objectImage;

        public String getMessage() {
            return message;
        }

        public String getObjectImage() {
            return objectImage;
        }
    }

    public static class MessageActionInfo implements Serializable {
        private String action;
        private MessageActionParamsInfo params;

        public String getAction() {
            return action;
        }

        public MessageActionParamsInfo getParams() {
            return params;
        }
    }

    /**
     * One shape serves every action kind, so the fields an action does not use stay at their
     * defaults: 0 for id and null for url, ar and en.
     */
    public static class MessageActionParamsInfo implements Serializable {
        private long id;
        private String url;
        private MessageActionParamsGiftInfo ar;
        private MessageActionParamsGiftInfo en;

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public MessageActionParamsGiftInfo getAr() {
            return ar;
        }

        public MessageActionParamsGiftInfo getEn() {
            return en;
        }
    }

    /**
     * Wraps the reward list, so each gift parameter holds an object with a rewards array rather
     * than a bare list.
     */
    public static class MessageActionParamsGiftInfo implements Serializable {
        private List<MessageActionParamsGiftRewardInfo> rewards;

        public List<MessageActionParamsGiftRewardInfo> getRewards() {
            return rewards;
        }
    }

    /**
     * One reward in a gift: image URL, display name and count, with count zero when unset.
     */
    public static class MessageActionParamsGiftRewardInfo implements Serializable {
        private String imageUrl;
        private String name;
        private int count;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
