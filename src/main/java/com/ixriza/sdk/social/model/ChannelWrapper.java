/*
 * One returned page of boards: the featured and full lists, a page index counted from snapId, and
 * an end flag. addAlls lets later pages extend the full list.
 */
package com.ixriza.sdk.social.model;

import java.util.List;

/**
 * 返回的版区列表
 */
public class ChannelWrapper {
	private List<ChannelInfo> featureds;
	private List<ChannelInfo> alls;
	/**
	 * 以 snapId 为基准的最大 page
	 */
	private int pageIndex;
	private boolean isEnd;
	private String snapId;

	public List<ChannelInfo> getFeatureds() {
		return featureds;
	}

	public void setFeatureds(List<ChannelInfo> featureds) {
		this.featureds = featureds;
	}

	public List<ChannelInfo> getAlls() {
		return alls;
	}

	public void setAlls(List<ChannelInfo> alls) {
		this.alls = alls;
	}

	public String getSnapId() {
		return snapId;
	}

	public void setSnapId(String snapId) {
		this.snapId = snapId;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	/**
	 * When alls is null, it takes the passed list itself rather than a copy, so later appends
	 * change the caller's list. Otherwise the items are appended, so [A] plus [B, C] gives [A, B,
	 * C], and a null list is ignored.
	 */
	public void addAlls(List<ChannelInfo> list) {
		if (alls == null) {
			alls = list;
		} else if (list != null) {
			alls.addAll(list);
		}
	}

}
