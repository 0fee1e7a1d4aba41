/*
 * Adds a child view to a RelativeLayout or LinearLayout parent and makes it fill the parent,
 * centred. A null parent is ignored, and any other parent type throws IllegalArgumentException.
 */
package com.ixriza.sdk.social.manager;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewManager {

    public static void addViewInParentView(View parentView, View viewAdd) {
        if (parentView != null) {
            if (parentView instanceof RelativeLayout) {
                RelativeLayout parent = (RelativeLayout) parentView;
                // The view is added before its params are copied, because addView gives a view
                // without params the parent's default ones, which the copy constructor then reads.
                parent.addView(viewAdd);
                RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(viewAdd.getLayoutParams());
                // The centre rule and the MATCH_PARENT sizes override whatever width and height
                // the view had before.
                l.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                l.width = ViewGroup.LayoutParams.MATCH_PARENT;
                l.height = ViewGroup.LayoutParams.MATCH_PARENT;
                viewAdd.setLayoutParams(l);
            } else if (parentView instanceof LinearLayout) {
                LinearLayout parent = (LinearLayout) parentView;
                parent.addView(viewAdd);
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(viewAdd.getLayoutParams());
                l.width = ViewGroup.LayoutParams.MATCH_PARENT;
                l.height = ViewGroup.LayoutParams.MATCH_PARENT;
                l.gravity = Gravity.CENTER;
                viewAdd.setLayoutParams(l);
            } else {
                // Reached only for a non-null parent, so a null parent never throws.
                throw new IllegalArgumentException("contentView must be a RelativeLayout or LinearLayout!!!");
            }
        }
    }
}
