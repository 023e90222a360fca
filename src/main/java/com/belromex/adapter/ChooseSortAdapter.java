/*
 * Shows a two-level category picker in an expandable list: groups are the entries of the held
 * ItemCategoryInfo's itemCategoryChildren list, and each group's rows come from that entry's own
 * itemCategoryChildren. A row or group shows its check icon when its id, turned into a string,
 * equals the root's isCheckId. Tapping a child row is passed to the PopupClick given to the
 * constructor as a group index and a child index. setList swaps in a new root and redraws, so all
 * counts and lookups read whichever root was set last.
 */
package com.belromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.R;
import com.belromex.data.ItemCategoryInfo;

public class ChooseSortAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Root of the tree; every method indexes into it on each call, so it must be non-null and its
     * lists must be filled before the list asks for counts.
     */
    private ItemCategoryInfo mData;
    private PopupClick popupClick;

    public ChooseSortAdapter(Context context, ItemCategoryInfo ml, PopupClick popupClick) {
        this.context = context;
        this.mData = ml;
        this.popupClick = popupClick;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two-step lookup: the group entry at groupPosition, then that entry's child at
        // childPosition.
        return mData.itemCategoryChildren.get(groupPosition).itemCategoryChildren.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; they change when setList replaces the data, which is why
        // hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (view == null) {
            childViewHolder = new ChildViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_choose_sort_children, parent, false);
            childViewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_children);
            childViewHolder.titleView = (TextView) view.findViewById(R.id.tv_one_title);
            childViewHolder.checkIcon = (ImageView) view.findViewById(R.id.iv_select);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // The listener is set again on every bind because a recycled row would otherwise keep a
        // listener holding the positions of the row it showed before.
        childViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupClick.onClick(groupPosition, childPosition);
            }
        });
        // Selection is a string match: a child with id 12 becomes "12" and is checked only when
        // isCheckId is "12"; a null isCheckId checks nothing.
        if (mData.isCheckId != null && (mData.itemCategoryChildren.get(groupPosition).itemCategoryChildren.get(childPosition).id + "").equals(mData.isCheckId)) {
            childViewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.checkIcon.setVisibility(View.GONE);
        }
        childViewHolder.titleView.setText(mData.itemCategoryChildren.get(groupPosition).itemCategoryChildren.get(childPosition).name);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.itemCategoryChildren.get(groupPosition).itemCategoryChildren.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.itemCategoryChildren.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mData.itemCategoryChildren.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if (view == null) {
            groupViewHolder = new GroupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_choose_sort_group, parent, false);
            groupViewHolder.groupLayout = (LinearLayout) view.findViewById(com.quamevik.ymLifeStyle.R.id.ll_group);
            groupViewHolder.titleView = (TextView) view.findViewById(R.id.tv_one_title);
            groupViewHolder.checkIcon = (ImageView) view.findViewById(R.id.iv_select);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        // Groups use the same test as children, so when ids match, a group and its child can both
        // show the icon.
        if (mData.isCheckId != null && (mData.itemCategoryChildren.get(groupPosition).id + "").equals(mData.isCheckId)) {
            groupViewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.checkIcon.setVisibility(View.GONE);
        }
        groupViewHolder.titleView.setText(mData.itemCategoryChildren.get(groupPosition).name);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so a tap on a child reaches the caller only through
        // the click listener set on the row layout in getChildView.
        return false;
    }

    // 刷新列表
    public void setList(ItemCategoryInfo ml) {
        // Replacing the root and calling notifyDataSetChanged makes the list ask again for group
        // and child counts from the new data.
        this.mData = ml;

        notifyDataSetChanged();
    }

    class GroupViewHolder {
        LinearLayout groupLayout;
        TextView titleView;
        ImageView checkIcon;
    }

    class ChildViewHolder {
        LinearLayout itemLayout;
        TextView titleView;
        ImageView checkIcon;
    }

    /**
     * first is the group index and second the child index within that group, matching the indexes
     * used by getChild.
     */
    public interface PopupClick {
        void onClick(int first, int second);
    }

}
