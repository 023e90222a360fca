/*
 * Feeds a two-level category picker to an ExpandableListView from one SerachCategoryInfo. Its
 * itemCategoryChildren list gives the groups, and each group's own itemCategoryChildren list gives
 * that group's children. Group rows and child rows show a check icon when their id, as text,
 * equals isCheckId. Taps on a child row go to the PopupClick callback with the group and child
 * positions. setList swaps the data and redraws.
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
import com.belromex.bean.SerachCategoryInfo;

public class SearchCategoryAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Every method reads through this object at call time, so after setList all counts and views
     * come from the new data.
     */
    private SerachCategoryInfo mData;
    private PopupClick popupClick;
    public SearchCategoryAdapter( Context context , SerachCategoryInfo mData , PopupClick popupClick) {
        this.context= context;
        this.mData=mData;
        this.popupClick=popupClick;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.itemCategoryChildren.get(groupPosition).itemCategoryChildren.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Inflation and view lookups happen only for a new row; a reused convertView brings its
        // holder back through its tag.
        if (null == convertView) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_sort_children, parent, false);

            holder.layout = (LinearLayout) convertView.findViewById(R.id.ll_children);
            holder.title = (TextView) convertView.findViewById(R.id.tv_one_title);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The listener is set again on each bind because a reused row would otherwise keep the
        // positions of the row it showed before.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupClick.onClick(groupPosition , childPosition);
            }
        });
        // The id is joined to an empty string so it can be compared as text. With isCheckId "12",
        // a child whose id is 12 gives "12" and shows the icon. With isCheckId null, every icon is
        // hidden.
        if (mData.isCheckId!= null  && (""+(mData.itemCategoryChildren.get(groupPosition).itemCategoryChildren.get(childPosition).id)).equals(mData.isCheckId)){
            holder.selectIcon.setVisibility(View.VISIBLE);
        }else{
            // Hiding is needed as well as showing, since a reused row may still show the icon from
            // its last binding.
            holder.selectIcon.setVisibility(View.GONE);
        }

        holder.title.setText(mData.itemCategoryChildren.get(groupPosition).itemCategoryChildren.get(childPosition).name);

        return convertView;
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
        // Ids are just positions and hasStableIds is false, so the list does not rely on ids to
        // keep rows across data changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (null == convertView) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_sort_group, parent, false);

            holder.layout= (LinearLayout) convertView.findViewById(com.quamevik.ymLifeStyle.R.id.ll_group);
            holder.title = (TextView) convertView.findViewById(R.id.tv_one_title);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);

        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Groups use the same test as children, so a group whose own id matches isCheckId is
        // marked too.
        if (mData.isCheckId!= null && ("" + mData.itemCategoryChildren.get(groupPosition).id).equals(mData.isCheckId)){
            holder.selectIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectIcon.setVisibility(View.GONE);
        }
        holder.title.setText(mData.itemCategoryChildren.get(groupPosition).name);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returning false means the list itself treats child rows as not selectable. The child
     * layout's click listener is the path to PopupClick.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    public void setList(SerachCategoryInfo mData){
        this.mData=mData;
        notifyDataSetChanged();
    }
    class GroupViewHolder {
        TextView title;
        ImageView selectIcon;
        LinearLayout layout;
    }

    class ChildViewHolder{
        TextView title;
        ImageView selectIcon;
        LinearLayout layout;
    }
    public interface  PopupClick{
        void onClick(int groupPosition, int childPosition);
    }
}
