/*
 * A ScrollView that stands in for a list by creating every adapter row at once inside a vertical
 * LinearLayout, with no view recycling. Setting an adapter fills it right away, and refresh
 * rebuilds all rows.
 */
package com.drarelix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 简单模拟列表视图
 * 
 * 
 */
public class EditableListView extends ScrollView {

	/**
	 * 装载所有子项的容器
	 */
	private LinearLayout mainLayout;

	private BaseAdapter mAdapter;

	private Context context;

	public EditableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initContainerLayout();
	}

	public EditableListView(Context context) {
		super(context);
		this.context = context;
		initContainerLayout();
	}

	public EditableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initContainerLayout();
	}

	private void initContainerLayout() {
		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		addView(mainLayout);
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		if (mAdapter != null) {// 如果设置适配器，立即进行填充
			fillLinearLayout();
		}
	}

	/**
	 * Old rows are removed first, then getView is called with a null convertView and a null
	 * parent, so the adapter must build each row from scratch. Each row is inserted at its own
	 * position to keep adapter order.
	 */
	public void fillLinearLayout() {
		mainLayout.removeAllViews();
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View v=mAdapter.getView(i, null, null);
			mainLayout.addView(v,i);
		}
	}

	public void refresh() {
		fillLinearLayout();
	}

}
