/*
 * Drives an expandable list of task-detail sections. Each group row shows a title and a done or
 * not-done status taken from a map, and its single child is a MyGridView. That grid is filled by a
 * fresh RenwuDetailGridAdapter over the group's PictureBean list. Clicks go out through two
 * callbacks: the group's button reports the group position, and a grid tap reports the group
 * position, the cell position and the tapped view. updata replaces both lists together, so
 * groupList entry i and itemList entry i must describe the same section.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quavovio.monitor.R;
import com.quavovio.monitor.activity.RenWuDetailActivity2;
import com.quavovio.monitor.bean.PictureBean;
import com.quavovio.monitor.view.MyGridView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 任务详情Adapter
 *
 */

public class RenWuDetailExpandListViewAdapter extends BaseExpandableListAdapter {

    private MyGridView gridView;
    /**
     * Called for grid cell taps; it must be set before the first tap, because it is invoked
     * without a null check.
     */
    GridClickLintener onItemClick;
    /**
     * Called for taps on a group's button; it has the same set-before-use requirement.
     */
    GroupClickListener onGroupClick;
    private Context mContext;
    /**
     * Each map maps title text to whether that section is complete.
     */
    private List<Map<String, Boolean>> groupList;
    /**
     * Indexed by group position, in parallel with groupList.
     */
    private List<List<PictureBean>> itemList;

    public void setOnGridClickListener(GridClickLintener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setOnMyGroupClickListener(GroupClickListener onGroupClick) {
        this.onGroupClick = onGroupClick;
    }

    /**
     * Both lists are swapped before the single redraw, so groups and children never come from
     * different updates.
     */
    public void updata(List<Map<String, Boolean>> groupList, List<List<PictureBean>> itemList) {
        this.groupList = groupList;
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    /**
     * The context is later cast to RenWuDetailActivity2 when child grids are built, so it must be
     * that activity.
     */
    public RenWuDetailExpandListViewAdapter(Context ctx, List<Map<String, Boolean>> grouplist,
                                            List<List<PictureBean>> itemlist) {
        super();
        mContext = ctx;
        groupList = grouplist;
        itemList = itemlist;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group always has exactly one child: the grid holding all of that group's pictures.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list shows nothing instead of failing.
        if (groupList == null) {
            return 0;
        } else {
            return groupList.size();
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder groupHolder = null;
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            convertView = View.inflate(mContext, R.layout.renwu_detail_expandablelist_group, null);
            groupHolder.tvTypeGroup = (TextView) convertView.findViewById(R.id.renwu_detail_group_text1);
            groupHolder.tvStatusGroup = (TextView) convertView.findViewById(R.id.renwu_detail_group_text2);
            groupHolder.tvButtonGroup = (TextView) convertView.findViewById(R.id.renwu_detail_group_text3);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        //获得每个组的数据
        //每个元素都是Map
        Map<String, Boolean> map = groupList.get(groupPosition);
        Set<String> set = map.keySet();
        String keyvalue = "";
        String value = "";
        int textColor = 0;
        Iterator<String> iterator = set.iterator();
        // Every key is visited, but each pass overwrites the title and status, so with several
        // keys the last one in iteration order is shown. For {"上刊照": true} the row reads "上刊照" and
        // "已完成" in colorLine3, and false gives "未完成" in colorLabel. An empty map leaves textColor
        // at 0, which is not a colour resource.
        while (iterator.hasNext()) {
            String key = iterator.next();
            keyvalue = key;
            if (map.get(key)) {
                value = "已完成";
                textColor = R.color.colorLine3;
            } else {
                textColor = R.color.colorLabel;//未完成
                value = "未完成";
            }
        }


        //设置值
        groupHolder.tvStatusGroup.setTextColor(mContext.getResources().getColor(textColor));
        groupHolder.tvTypeGroup.setText(keyvalue);
        groupHolder.tvStatusGroup.setText(value);
        //为button设置监听
        groupHolder.tvButtonGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupClick.onGroupClick(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.renwu_detail_expandablelist_child, null);
            // The root of the child layout is itself the grid, hence the direct cast.
            holder.myGridView = (MyGridView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        //获得子列表的数据
        List<PictureBean> itemGridList = itemList.get(groupPosition);
        //把数据设置给GridAdapter
        RenwuDetailGridAdapter adapter = new RenwuDetailGridAdapter(mContext, itemGridList);
        // Passes the activity to the grid adapter as its HideAdapterDialog callback.
        adapter.setHideAdapterDialog((RenWuDetailActivity2) mContext);
        holder.myGridView.setAdapter(adapter);
        // Reset on every bind, like the group button, so the tap reports the current
        // groupPosition.
        holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //通知Activity响应GridView的点击事件
                onItemClick.onItemClick(groupPosition, position, view);
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Group ids are their positions and child ids their child positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected; taps inside a child are handled by the grid's own item
        // listener.
        return false;
    }

    //group views holder
    static class GroupViewHolder {
        TextView tvTypeGroup;   //上刊照
        TextView tvStatusGroup;  //状态
        TextView tvButtonGroup; //重新点击按钮
    }

    //child views holder
    static class ChildViewHolder {
        MyGridView myGridView;
    }

    //GridView的item点击接口
    public interface GridClickLintener {
        void onItemClick(int groupPosition, int childPosition, View view);
    }

    //group view's button  click callback
    public interface GroupClickListener {
        void onGroupClick(int groupPosition);
    }

}
