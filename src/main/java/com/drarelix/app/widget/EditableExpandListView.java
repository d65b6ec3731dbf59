/*
 * A ScrollView that mimics an expandable list by building every group and child view from an
 * ExpandableListAdapter at once into one vertical LinearLayout. Each group is a title row (the
 * adapter's group view plus an indicator icon) above a detail layout holding all its children, and
 * the details start hidden. grplst keeps the detail layouts by group position, and expandGroup,
 * collapseGroup and switchGroup toggle their visibility, calling the listeners only when the
 * visibility changes. setAdapter and refresh rebuild everything, so every group comes back
 * collapsed.
 */
package com.drarelix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.drarelix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单模拟列表视图
 * 
 * 
 */
public class EditableExpandListView extends ScrollView {

	/**
	 * 装载所有子项的容器
	 */
	private LinearLayout mainLayout;

	/**
	 * fillLinearLayout reads this without a null check, so an adapter must be set before refresh
	 * is called.
	 */
	private ExpandableListAdapter mAdapter;

	private OnGroupCollapseListener mOnGroupCollapseListener;

	private OnGroupExpandListener mOnGroupExpandListener;

	private Context context;

	/**
	 * Index i holds the detail layout of group i; the list is cleared and rebuilt on every fill.
	 */
	private List<View> grplst = new ArrayList<View>();

	/**
	 * 编辑内容部分左侧的显示图标
	 */
	private int mIndicatorLeft;
	/**
	 * Icon shown while a group is collapsed; the next field holds the one shown while it is
	 * expanded.
	 */
	private int mIndicatorLeft_collapse_icon = R.drawable.expander_right;
	private int mIndicatorLeft_expand_icon = R.drawable.expander_down;

	public EditableExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initContainerLayout();
	}

	public EditableExpandListView(Context context) {
		super(context);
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

	public void setAdapter(ExpandableListAdapter adapter) {
		mAdapter = adapter;
		if (mAdapter != null) {// 如果设置适配器，立即进行填充
			fillLinearLayout();
		}
	}

	public ExpandableListAdapter getExpandableListAdapter() {
		return mAdapter;
	}

	public void fillLinearLayout() {
		mainLayout.removeAllViews();
		int grpcount = mAdapter.getGroupCount();
		grplst.clear();
		for (int grppos = 0; grppos < grpcount; grppos++) {
			// Always false, so every group view is drawn collapsed and gets the collapsed icon.
			boolean isExpanded = false;
			LinearLayout grp_layout = getGroupLayout();
			// Inserting at grppos keeps the rows in adapter order.
			mainLayout.addView(grp_layout, grppos);

			// 填充组内容标题栏
			RelativeLayout grp_title_layout = this.getGroupTitleLayout();
			grp_layout.addView(grp_title_layout);
			// convertView is null, so views are never recycled and the adapter must create a new
			// one each time.
			View v = mAdapter.getGroupView(grppos, isExpanded, null,
					grp_layout);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The group view is added first and the icon second; the click handler depends on the
			// icon being child 1.
			grp_title_layout.addView(v, params);

			mIndicatorLeft = isExpanded ? mIndicatorLeft_expand_icon
					: mIndicatorLeft_collapse_icon;
			ImageView img = new ImageView(context);
			img.setImageResource(mIndicatorLeft);

			RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imgparams.addRule(RelativeLayout.CENTER_VERTICAL);
			grp_title_layout.addView(img, imgparams);

			//填充组的内容
			LinearLayout detail_layout = getGroupDetailLayout();
			grplst.add(detail_layout);
			grp_layout.addView(detail_layout);
			int listcount = mAdapter.getChildrenCount(grppos);
			for (int i = 0; i < listcount; i++) {
				boolean isLastChild = false;
				// Only the final child is marked last, e.g. with 3 children only i == 2 gets true.
				if (i == listcount - 1 || listcount == 0) {
					isLastChild = true;
				}
				View childView = mAdapter.getChildView(grppos, i, isLastChild,
						null, detail_layout);
				detail_layout.addView(childView);
			}
			// Details are hidden after filling so that each group starts collapsed, matching its
			// icon.
			detail_layout.setVisibility(View.GONE);
			
			//事件设置
			// 组标题栏点击事件
			grp_title_layout.setTag(new Integer(grppos));
			grp_title_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						int pos = ((Integer) v.getTag()).intValue();
						switchGroup(pos);

						if (v instanceof RelativeLayout) {
							RelativeLayout r = (RelativeLayout) v;
							ImageView img = (ImageView) r.getChildAt(1);
							// Status is read after the switch; View.VISIBLE is 0, so an expanded
							// group gets the expand icon.
							img.setImageResource(getGroupStatus(pos) == 0 ? mIndicatorLeft_expand_icon
									: mIndicatorLeft_collapse_icon);
						}
					}
				}
			});
		}
	}
	
	public LinearLayout getGroupLayout(){
		LinearLayout layout=new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}
	
	public RelativeLayout getGroupTitleLayout(){
		RelativeLayout layout=new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		return layout;
	}
	
	public LinearLayout getGroupDetailLayout(){
		LinearLayout layout=new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		return layout;
	}
	

	public void refresh() {
		fillLinearLayout();
	}
	
	/**
	 * 折叠列表
	 */
	public void collapseGroup(int position) {
		// Out-of-range positions and groups that are already hidden do nothing, and no listener is
		// called for them.
		if (position >= 0 && position < grplst.size() && grplst.get(position).getVisibility()==View.VISIBLE) {
			grplst.get(position).setVisibility(View.GONE);
			if(mOnGroupCollapseListener!=null){
				mOnGroupCollapseListener.onGroupCollapse(position);
			}
		}
	}
    
	/**
	 * 展开列表
	 */
	public void expandGroup(int position) {
		// Out-of-range positions and groups that are already visible do nothing, and no listener
		// is called for them.
		if (position >= 0 && position < grplst.size() && grplst.get(position).getVisibility()!=View.VISIBLE) {
			grplst.get(position).setVisibility(View.VISIBLE);
			if(mOnGroupExpandListener!=null){
				mOnGroupExpandListener.onGroupExpand(position);
			}
		}
	}

	public void switchGroup(int position) {
		if (position >= 0 && position < grplst.size()) {
			int flg = grplst.get(position).getVisibility();
			if (flg == View.VISIBLE) {
				collapseGroup(position);
			} else {
				expandGroup(position);
			}
		}
	}
	
	/**
	 * Returns the detail layout's visibility constant; an out-of-range position reads as GONE,
	 * i.e. collapsed.
	 */
	public int getGroupStatus(int position){
		if (position >= 0 && position < grplst.size()) {
			int flg = grplst.get(position).getVisibility();
			return flg;
		}
		return View.GONE;
	}
	
	public void setOnGroupCollapseListener(OnGroupCollapseListener onGroupCollapseListener) {
		mOnGroupCollapseListener = onGroupCollapseListener;
	}

	public void setOnGroupExpandListener(OnGroupExpandListener onGroupExpandListener) {
		mOnGroupExpandListener = onGroupExpandListener;
	}

	public interface OnGroupCollapseListener {

		void onGroupCollapse(int position);
	}
	
	public interface OnGroupExpandListener {
		
		void onGroupExpand(int position);
	}
}
