/*
 * Inflates a list row layout into itself and passes taps and long presses on its inner main view
 * to two optional callbacks. Each constructor calls init, so the child and its handlers exist
 * before any setter runs. The setters only store listeners, which the handlers read when an event
 * arrives, so a listener can be set or replaced at any time after construction.
 */
package com.ixriza.sdk.social.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixriza.sdk.R;

public class MyIssuesSlideItem extends FrameLayout {

	private final String TAG = MyIssuesSlideItem.class.getName();
	private OnContentLongClickListener contentLongClickListener;
	private OnContentClickListener contentClickListener;

	private View main;

	public MyIssuesSlideItem(Context context) {
		super(context);
		init();
	}

	public void setOnContentLongClickListener(OnContentLongClickListener listener) {
		this.contentLongClickListener = listener;
	}

	public void setOnContentClickListener(OnContentClickListener listener) {
		this.contentClickListener = listener;
	}

	public MyIssuesSlideItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyIssuesSlideItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Passing this as root attaches the layout as a child, which is why findViewById on this
		// frame can find main.
		inflate(getContext(), R.layout.ixriza_list_item_mytickets, this);
		main = findViewById(R.id.main);

		main.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (contentLongClickListener != null) {
					contentLongClickListener.onContentLongClick();
				}
				// Returning true consumes the long press even when no listener is set, so a click
				// does not also fire after it.
				return true;
			}
		});
		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (contentClickListener != null) {
					contentClickListener.onClick();
				}
			}
		});
	}

	public interface OnContentLongClickListener {
		public void onContentLongClick();
	}

	public interface OnContentClickListener {
		public void onClick();
	}

}
