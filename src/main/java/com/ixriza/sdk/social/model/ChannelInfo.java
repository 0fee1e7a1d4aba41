/*
 * One community board: its name, its text, photo or sticker type, intro and notice, moderator,
 * posting permission and limits, follow and moderator flags, and event-board details. It is
 * Serializable, can sit in the main community list, and is read from JSON through Gson.
 * toChannelBrief reduces it to a ChannelBrief carrying only the id, name, type and post counts.
 */
package com.ixriza.sdk.social.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 版区/BOARDS
 */
public class ChannelInfo implements Serializable, CommunityMainListItem {

	/**
	 * Values the permission field is expected to hold; setPermission does not check them.
	 */
	public static final String PERMISSION_ONLY_APP = "onlyApp";
	public static final String PERMISSION_OPEN = "open";
	public static final String PERMISSION_READ_ONLY = "readOnly";
	/**
	 * Values the type field is expected to hold; toChannelBrief copies this field into
	 * ChannelBrief.
	 */
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_PHOTO = "photo";
	public static final String TYPE_STICKER = "sticker";

	private boolean hideline;
	private String name;
	private String type;
	private String intro;// intro content
	private String notice; // 公告内容
	private String noticeLink; // H5 link 公告
	/**
	 * toChannelBrief copies this into the brief's postCount.
	 */
	private long postCount;// 内容总数
	/**
	 * A plain string here, unlike the featured ChannelInfo list in ChannelWrapper.
	 */
	private String featureds;
	private String modAvatar; // moderator's avatar URL
	private String modNickname; // moderator's nickname
	private String tag; // Classification TAG
	private String noticePic; // notice picture

	/**
	 * getIsMod counts only 1 as moderator; 0, 2 or any other value reads false.
	 */
	private int isMod; //0 not, 1, mod
	/**
	 * follow: isFollow == 1 means subscribed the board
	 */
	private int isFollow;
	private String userid;
	private String userAvatar;
	private String gameRole;
	private String permission;
	private int frequency; // 发帖频率,单位：秒
	private int validType; // validType重要等级:0：无 1：角色ID 2：订单ID
	private int checkinType; // 0:无签到，1：签到活动，2：投票，3：任务
	/**
	 * A long pair kept separate from the int event times below; both are stored exactly as given.
	 */
	private long beginTime;
	private long endTime;
	/**
	 * festival is 1,standardBoard is 0
	 */
	private int isEventBoard;
	private String eventTopic;
	/**
	 * Held as a PictureSet object, not as a string.
	 */
	private PictureSet eventImageUrl;
	private String eventIntro;
	/**
	 * unix timestamp num of second
	 */
	private int eventStartTime;
	/**
	 * unix timestamp num of second
	 */
	private int eventEndTime;

	/**
	 * Board id as a long; toChannelBrief copies it across.
	 */
	private long id;

	private int gameid;

	public boolean isHideline() {
		return hideline;
	}

	public void setHideline(boolean hideline) {
		this.hideline = hideline;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getNoticeLink() {
		return noticeLink;
	}

	public void setNoticeLink(String noticeLink) {
		this.noticeLink = noticeLink;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getGameRole() {
		return gameRole;
	}

	public void setGameRole(String gameRole) {
		this.gameRole = gameRole;
	}

	/**
	 * Posting frequency in seconds, per the field comment; it reads 0 when the JSON omits it.
	 */
	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getValidType() {
		return validType;
	}

	public void setValidType(int validType) {
		this.validType = validType;
	}

	public int getCheckinType() {
		return checkinType;
	}

	public void setCheckinType(int checkinType) {
		this.checkinType = checkinType;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getGameid() {
		return gameid;
	}

	public void setGameid(int gameid) {
		this.gameid = gameid;
	}

	/**
	 * 从json 转board
	 */
	public static ChannelInfo parseChannel(String jsonstring) {
		// Any Gson exception is printed and null returned; empty input also yields null.
		ChannelInfo channel = null;
		try {
			channel = new Gson().fromJson(jsonstring,
					new TypeToken<ChannelInfo>() {
					}.getType());
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
		}

		return channel;
	}

	/**
	 * Unlike parseChannel, nothing is caught here, so malformed JSON throws to the caller; empty
	 * input yields null.
	 */
	public static List<ChannelInfo> parseChannelList(String jsonstring) {
		List<ChannelInfo> boardList = null;
		boardList = new Gson().fromJson(jsonstring,
				new TypeToken<List<ChannelInfo>>() {
				}.getType());
		return boardList;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getFeatureds() {
		return featureds;
	}

	public void setFeatureds(String featureds) {
		this.featureds = featureds;
	}

	/*
	 * post sum
	 */
	public long getPostCount() {
		return postCount;
	}

	public void setPostCount(long postCount) {
		this.postCount = postCount;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getModNickname() {
		return modNickname;
	}

	public void setModNickname(String modNickname) {
		this.modNickname = modNickname;
	}

	public String getModAvatar() {
		return modAvatar;
	}

	public void setModAvatar(String modAvatar) {
		this.modAvatar = modAvatar;
	}

	public boolean getIsMod() {
		return (isMod == 1);
	}

	public void setIsMod(int isMod) {
		this.isMod = isMod;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getPermission() {
		return permission;
	}

	/**
	 * Returns the raw int, where 1 means subscribed per the field comment; it does no boolean
	 * conversion, unlike getIsMod.
	 */
	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	/**
	 * Null in gives null out. Otherwise a new ChannelBrief gets this board's id, name and type,
	 * and takes its postCount.
	 */
	public static ChannelBrief toChannelBrief(ChannelInfo src) {
		if (src == null) {
			return null;
		}

		ChannelBrief target = new ChannelBrief();
		target.setId(src.getId());
		target.setName(src.getName());
		target.setType(src.getType());

		// The new-post count starts at zero because ChannelInfo carries no such value to copy.
		target.setNewPostCount(0L);

		target.setPostCount(src.getPostCount());
		return target;
	}

	public String getNoticePic() {
		return noticePic;
	}

	public void setNoticePic(String noticePic) {
		this.noticePic = noticePic;
	}
	public String getEventTopic() {
		return eventTopic;
	}

	public void setEventTopic(String eventTopic) {
		this.eventTopic = eventTopic;
	}

	public String getEventIntro() {
		return eventIntro;
	}

	public void setEventIntro(String eventIntro) {
		this.eventIntro = eventIntro;
	}

	/**
	 * Unix time in seconds, held as an int, unlike the long beginTime and endTime.
	 */
	public int getEventStartTime() {
		return eventStartTime;
	}

	public void setEventStartTime(int eventStartTime) {
		this.eventStartTime = eventStartTime;
	}

	public int getEventEndTime() {
		return eventEndTime;
	}

	public void setEventEndTime(int eventEndTime) {
		this.eventEndTime = eventEndTime;
	}

	/**
	 * Per the field comment, 1 marks a festival board and 0 a standard one; the raw int is
	 * returned.
	 */
	public int getIsEventBoard() {
		return isEventBoard;
	}

	public void setIsEventBoard(int isEventBoard) {
		this.isEventBoard = isEventBoard;
	}

	public PictureSet getEventImageUrl() {
		return eventImageUrl;
	}

	public void setEventImageUrl(PictureSet eventImageUrl) {
		this.eventImageUrl = eventImageUrl;
	}
}
