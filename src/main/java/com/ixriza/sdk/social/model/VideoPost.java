/*
 * Carries the fields of a pending video post: the target tag name and id, text, board type,
 * Facebook and Twitter share flags with their tokens, the image source, the cut image file name, a
 * game-origin flag and a send status. Every member is a plain get/set pair with no checks. Callers
 * therefore keep the fields consistent, for example by setting the tokens whenever a share flag is
 * on.
 */
package com.ixriza.sdk.social.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Holds the data for a video post before it is sent; Serializable so it can be passed between
 * components (the display bitmap is not carried along).
 */
public class VideoPost implements Serializable{
	/**
	 * A fixed serial version keeps stored instances readable while the fields stay compatible. An
	 * incompatible change to the fields needs a new value here.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These are the values meant for postStatus: none, sending and finished. No setter here checks
	 * that postStatus holds one of them.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_SENDING = 1;
	public static final int STATUS_FINISH = 2;
	public static final int MYSUPPORTLIST_LEVEL = 1;
	private String tagName;
	private String videoContent;
	private int boardType;
	private long tagid;
	//分享相关内容
	private boolean isShareFaceBook;//是否分享至facebook
	private boolean isShareTwitter;//是否分享到twitter
	private String facebookToken;//分享到FB的token
	private String facebookTokenSecret;//分享到FB的tokenSecret
	private String twitterToken;//分享到Twitter的token
	private String twitterTokenSecret;//分享到Twitter的tokenSecret
	
	private int imageSource;//图层来源
	
	private String cutedImageFileName;
	
	/**
	 * Marked transient because Bitmap is not Serializable. After an instance is deserialized,
	 * getDisplayBitmap returns null until it is set again.
	 */
	private transient Bitmap displayBitmap;

	private boolean fromGame;  // 是否来源于游戏中
	/**
	 * Starts at 0, which equals STATUS_NONE, so a new instance counts as not yet sent.
	 */
	private int postStatus;
	

	
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	
	public String getVideoContent() {
		return videoContent;
	}
	public void setVideoContent(String videoContent) {
		this.videoContent = videoContent;
	}
	
	public int getBoardType() {
		return boardType;
	}

	public void setBoardType(int boardType) {
		this.boardType = boardType;
	}

	public boolean isShareFaceBook() {
		return isShareFaceBook;
	}
	public void setShareFaceBook(boolean isShareFaceBook) {
		this.isShareFaceBook = isShareFaceBook;
	}
	public boolean isShareTwitter() {
		return isShareTwitter;
	}
	public void setShareTwitter(boolean isShareTwitter) {
		this.isShareTwitter = isShareTwitter;
	}
	
	public String getFacebookToken() {
		return facebookToken;
	}

	public void setFacebookToken(String facebookToken) {
		this.facebookToken = facebookToken;
	}

	public String getFacebookTokenSecret() {
		return facebookTokenSecret;
	}
	public void setFacebookTokenSecret(String facebookTokenSecret) {
		this.facebookTokenSecret = facebookTokenSecret;
	}


	public String getTwitterToken() {
		return twitterToken;
	}

	public void setTwitterToken(String twitterToken) {
		this.twitterToken = twitterToken;
	}

	public String getTwitterTokenSecret() {
		return twitterTokenSecret;
	}

	public void setTwitterTokenSecret(String twitterTokenSecret) {
		this.twitterTokenSecret = twitterTokenSecret;
	}

	public int getImageSource() {
		return imageSource;
	}

	public void setImageSource(int imageSource) {
		this.imageSource = imageSource;
	}

	public String getCutedImageFileName() {
		return cutedImageFileName;
	}

	public void setCutedImageFileName(String cutedImageFileName) {
		this.cutedImageFileName = cutedImageFileName;
	}
	public Bitmap getDisplayBitmap() {
		return displayBitmap;
	}

	public void setDisplayBitmap(Bitmap displayBitmap) {
		this.displayBitmap = displayBitmap;
	}

	public boolean isFromGame() {
		return fromGame;
	}

	public void setFromGame(boolean fromGame) {
		this.fromGame = fromGame;
	}
	public int getPostStatus() {
		return postStatus;
	}

	public void setPostStatus(int postStatus) {
		this.postStatus = postStatus;
	}
	public long getTagid() {
		return tagid;
	}
	public void setTagid(long tagid) {
		this.tagid = tagid;
	}
}
