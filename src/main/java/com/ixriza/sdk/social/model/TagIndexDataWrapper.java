/*
 * Holds one tag page's data: the tag's channel info, lists of latest and featured posts, a
 * snapshot id, a page index and an end flag. The static parser fills it from a JSON string with
 * Gson, which matches JSON keys to these field names, including isEnd.
 */
package com.ixriza.sdk.social.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TagIndexDataWrapper {
	private ChannelInfo tag;
	private List<Post> latests;
	private List<Post> featureds;
	/**
	 * Gson creates the object through the default constructor, so this empty default stays when
	 * the JSON has no snapId key.
	 */
	private String snapId="";
	private int pageIndex;
	private boolean isEnd;
	
	public ChannelInfo getTag() {
		return tag;
	}

	public void setTag(ChannelInfo tag) {
		this.tag = tag;
	}

	public List<Post> getLatests() {
		return latests;
	}

	public void setLatests(List<Post> latests) {
		this.latests = latests;
	}

	public List<Post> getFeatureds() {
		return featureds;
	}

	public void setFeatureds(List<Post> featureds) {
		this.featureds = featureds;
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

	public void setIsEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	/**
	 * 解析TagIndexDataWrapper
	 * 
	 * @param jsonstring
	 *            TagIndexDataWrapper字符串
	 * @return 返回TagIndexDataWrapper对象，解析失败返回null
	 */
	public static TagIndexDataWrapper parseTagIndexDataWrapper(String jsonstring) {
		// A parse failure, such as malformed JSON, is caught and printed, and null is returned. A
		// null or empty input string also gives null, because Gson returns null for it without
		// throwing.
		TagIndexDataWrapper wrapper = null;
		try {
			wrapper = new Gson().fromJson(jsonstring,new TypeToken<TagIndexDataWrapper>() {}.getType());
		} catch (Exception e) {
			if(e != null)
				e.printStackTrace();
		}
		return wrapper;
	}
}
