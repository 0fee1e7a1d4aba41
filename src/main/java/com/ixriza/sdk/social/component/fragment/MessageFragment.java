package com.ixriza.sdk.social.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.R;
import com.ixriza.sdk.social.base.BaseFragment;
import com.ixriza.sdk.social.component.adapter.MessageAdapter;
import com.ixriza.sdk.social.component.view.MessageEmptyView;
import com.ixriza.sdk.social.component.view.WTListView;
import com.ixriza.sdk.social.constants.HttpConstants;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.AuthController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.controller.MessageController;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.manager.MessageManager;
import com.ixriza.sdk.social.model.CommunityMainLabel;
import com.ixriza.sdk.social.model.MessageWrapper;
import com.ixriza.sdk.social.model.UnReadMessage;
import com.ixriza.sdk.social.util.StringUtil;
import com.ixriza.sdk.support.model.FormParameter;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		MessageManager.OnMessageActionListener {
	private WTListView listView;
	private List<Object> datas;
	private MessageAdapter adapter;
	private MessageWrapper wrapper;

	private CommunityMainLabel annouuncementLabel;
	private CommunityMainLabel messageLabel;
	private Handler mHandler = new Handler();
	private int lastMsgCount = 0;
	private boolean isLoaded = false;
	private boolean isLoading = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		removeListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext,
				R.layout.ixriza_fragment_message, null);
		setContentViewForLoad(view);
		initViews(view);
		initListener();
		return view;
	}

	public void initViews(View view) {
		listView = (WTListView) view.findViewById(R.id.msg_lv);
		if (adapter == null) {
			adapter = new MessageAdapter(mContext, datas);
		}
		listView.setAdapter(adapter);
		if (!isLoaded) {
			onLoadStart();
			loadDatas(0);
		} else {
			int msgCount = getArguments().getInt("MessageCount");
			if (msgCount == 0) {
				lastMsgCount = msgCount;
				onLoadEmpty();
			} else {
				if (msgCount != lastMsgCount) {
					lastMsgCount = msgCount;
					onLoadStart();
					loadDatas(0);
				}
			}
		}
	}

	public void initListener() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new WTListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadDatas(0);
			}
		});
		listView.setOnLoadMoreListener(new WTListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore(AbsListView view) {
				if (wrapper.isEnd()) {
					return;
				} else {
					loadDatas(wrapper.getPageIndex() + 1);
				}
			}
		});

		MessageManager.getInstance().addOnMessageActionListener(this);
	}

	private void removeListener() {
		MessageManager.getInstance().removeOnMessageActionListener(this);
	}

	public String getAction(String link) {
		int firstIndex = link.indexOf("=") + 1;
		int lastIndex = link.indexOf("&");
		String action = link.substring(firstIndex, lastIndex);
		return action;
	}

	public String getData(String link) {
		int firstIndex = link.indexOf("data") + "data=".length();
		String data = link.substring(firstIndex);
		return data;
	}

	public void loadDatas(final int pageIndex) {
		if (isLoading) {
			return;
		} else {
			isLoading = true;
		}
		MessageController.getInstance().getMessage(mContext, pageIndex, 
				new ApiResponseHandler() {
					@Override
					protected void onRealSuccess(String jsonString) {
						MessageWrapper temporaryMessageWrapper = new Gson()
								.fromJson(jsonString,
										new TypeToken<MessageWrapper>() {
										}.getType());
						if (temporaryMessageWrapper.getPageIndex() == 0) {
							wrapper = temporaryMessageWrapper;
						} else {
							if (wrapper == null) {
								wrapper = new MessageWrapper();
							}
							wrapper.setEnd(temporaryMessageWrapper.isEnd());
							wrapper.setMsgCount(temporaryMessageWrapper
									.getMsgCount());
							wrapper.setPageIndex(temporaryMessageWrapper
									.getPageIndex());
						}
						if (datas == null
								|| temporaryMessageWrapper.getPageIndex() == 0) {
							datas = new ArrayList<>();
							annouuncementLabel = null;
							messageLabel = null;
						}

						lastMsgCount = 0;
						MessageWrapper.MessageListInfo messageListInfo = temporaryMessageWrapper.getMsgList();
						if (messageListInfo != null) {
							List<UnReadMessage> announcementMessageList = messageListInfo
									.getAnnouncementList();
							List<UnReadMessage> messageList = messageListInfo
									.getMessageList();

							if (announcementMessageList != null
									&& !announcementMessageList.isEmpty()) {
								lastMsgCount += announcementMessageList.size();
								if (annouuncementLabel == null) {
									annouuncementLabel = new CommunityMainLabel(
											R.string.sdk_announcement_message_group_title);
									datas.add(annouuncementLabel);
								}
								datas.addAll(announcementMessageList);
							}
							if (messageList != null && !messageList.isEmpty()) {
								lastMsgCount += messageList.size();
								if (messageLabel == null) {
									messageLabel = new CommunityMainLabel(
											R.string.sdk_personals_message_group_title);
									datas.add(messageLabel);
								}
								datas.addAll(messageList);
							}
						}
						Intent intent = new Intent(
								"com.action.onemtsdk.updatemsg");
						intent.putExtra("SocialMsgCount",
								wrapper.getMsgCount());
						mContext.sendBroadcast(intent);
						if (datas == null || datas.isEmpty()) {
							lastMsgCount = 0;
							onLoadEmpty();
							return;
						}
						adapter.notifyDataSetChanged(datas);
						if (wrapper.getPageIndex() == 0
								&& wrapper.isEnd()) {
							listView.setFootState(WTListView.FOOT_STATE_NONE);
						} else if (wrapper.getPageIndex() != 0
								&& wrapper.isEnd()) {
							listView.setFootState(WTListView.FOOT_STATE_NO_MORE);
						} else {
							listView.setFootState(WTListView.FOOT_STATE_LOAD_MORE);
						}
						onLoadSuccess();
						isLoaded = true;
					}

					@Override
					protected void onRequestFailure(Throwable t,
							String responseCode, String content) {
						super.onRequestFailure(t, responseCode, content);
						onLoadFailed();
					}

					@Override
					protected void onRequestFinish() {
						super.onRequestFinish();
						listView.onRefreshComplete();
						isLoading = false;
					}
				}.setOption("获取未读消息列表")
		);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public View onCreateLoadEmptyView() {
		return new MessageEmptyView(getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = datas.get(position - 1);
		if (obj instanceof UnReadMessage) {
			final UnReadMessage message = (UnReadMessage) obj;
			// 处理消息的具体跳转
			if (isHandleMessageDisplay(message)) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						setPartMsgRead(message);
					}
				}, 100);
			}
		}
	}

	/**
	 * 处理消息的具体跳转
	 *
	 * @param message
	 * @return 是否由SDk内部消化这条消息
	 */
	private boolean isHandleMessageDisplay(UnReadMessage message) {
		boolean result = true;
		List<UnReadMessage.MessageActionInfo> actionInfoList = message.getActions();
		if (actionInfoList != null && !actionInfoList.isEmpty()) {
			UnReadMessage.MessageActionInfo actionInfo = actionInfoList.get(0);
			String action = actionInfo.getAction();
			UnReadMessage.MessageActionParamsInfo paramsInfo = actionInfo.getParams();
			long id = paramsInfo.getId();
			if (action.equals("post")) {
				ActivitySkipController.skipToPostDetailsActivity(mContext, id,
						false, "messages");
			} else if (action.equals("url")) {
				String link = paramsInfo.getUrl();
				if (!TextUtils.isEmpty(link)) {
					if (link.startsWith(HttpConstants.BASE_FORM_URL)) {
						String formId = StringUtil.getUrlIdParam(link);
						FormParameter parameter = new FormParameter();
						parameter.setEntry("Discuss");
						parameter.setLang(GlobalController.getInstance().getLanguage().toString().substring(0, 2).toLowerCase());
						parameter.setTimestamp(System.currentTimeMillis());
						parameter.setUserid(AuthController.getInstance().getCurrentAccountUserId());
						parameter.setId(formId);
						try {
							link = HttpConstants.BASE_FORM_URL
									+ parameter.toPrames();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					ActivitySkipController.skipToWebViewActivity(mContext,
							link);
				}
			} else if (action.equals("theme")) {
				// theme 消息不做跳转
			} else if (action.equals("board")) {
				ActivitySkipController.skipToGraphicActivity(getActivity(), null,
						id, true);
			} else if (action.equals("gift")) {
				result = false;
				ActivitySkipController.skipToMessageGiftActivity(getContext(), message);
			}
		}

		return result;
	}

	@Override
	public void onMessageAction(int actionType, UnReadMessage unReadMessage) {
		switch (actionType) {
			case MessageManager.ACTION_MESSAGE_READ:
				setPartMsgRead(unReadMessage);
				break;
		}
	}

	/**
	 * 部分消息置已读
	 *
	 * @param info
	 */
	public void setPartMsgRead(UnReadMessage info) {
		MessageController.getInstance().markMessageRead(mContext, info.getType(),
				info.getId() + "", new ApiResponseHandler() {
					@Override
					protected void onRealSuccess(String jsonString) {
					}
				}.setOption("设置消息部分已读")
		);
		setSingleMessageReaded(info);
	}

	private void refreshDatas() {
		if (!datas.isEmpty() && annouuncementLabel != null && datas
				.contains(annouuncementLabel)) {
			int index = datas.indexOf(annouuncementLabel);
			if (index + 1 < datas.size()) {
				try {
					UnReadMessage unReadMessage = (UnReadMessage) datas
							.get(index + 1);
					if (!unReadMessage.getType().equals(UnReadMessage.MSG_TYPE_ANNOUNCEMENT)) {
						datas.remove(annouuncementLabel);
					}
				} catch (Exception e) {
					datas.remove(annouuncementLabel);
				}
			} else {
				datas.remove(annouuncementLabel);
			}
		}
		if (!datas.isEmpty() && messageLabel != null && datas
				.contains(messageLabel)) {
			int index = datas.indexOf(messageLabel);
			if (index + 1 < datas.size()) {
				try {
					UnReadMessage unReadMessage = (UnReadMessage) datas
							.get(index + 1);
					if (!unReadMessage.getType().equals(UnReadMessage.MSG_TYPE_MESSAGE)) {
						datas.remove(messageLabel);
					}
				} catch (Exception e) {
					datas.remove(messageLabel);
				}
			} else {
				datas.remove(messageLabel);
			}
		}
	}

	public void setSingleMessageReaded(UnReadMessage info) {
		if (info != null) {
			for (int i = 0; i < datas.size(); i++) {
				Object obj = datas.get(i);
				if (obj instanceof UnReadMessage) {
					UnReadMessage unReadMessage = (UnReadMessage) obj;
					if (unReadMessage.getId() == info.getId()) {
						datas.remove(unReadMessage);
						refreshDatas();
						adapter.notifyDataSetChanged(datas);
						break;
					}
				}
			}
		}
		if (datas.isEmpty()) {
			onLoadEmpty();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadDatas(0);
				}
			}, 1000);
		}

		Intent intent = new Intent("com.action.onemtsdk.updatemsg");
		int count = datas.size();
		if (annouuncementLabel != null && datas
				.contains(annouuncementLabel)) {
			count = count - 1;
		}
		if (messageLabel != null && datas.contains(messageLabel)) {
			count = count - 1;
		}
		count = count < 0 ? 0 : count;
		intent.putExtra("SocialMsgCount", count);
		mContext.sendBroadcast(intent);
	}
}
