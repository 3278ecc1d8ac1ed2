/*
 * Binds a list of appraisal items to rows that show the item text and a pair of true/false
 * choices, with a mark shown according to the item's status. Taps on either choice area are passed
 * to a RadioGroupCheckListener as the row position and a true/false flag. The adapter never
 * changes an item's status itself. The listener is expected to update the data and then call
 * upData, which swaps in the list and redraws the rows.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.TaskAppraiseVO;

import java.util.List;

public class TaskJudgeAdapter extends BaseAdapter  {

    /**
     * Backing list read directly by getCount, getItem and getView; upData replaces the reference
     * wholesale.
     */
    List<TaskAppraiseVO> dataList;

    /**
     * Receives every choice tap; it must be set through setRadioGroupCheckListener before any row
     * is tapped.
     */
    public RadioGroupCheckListener radioGroupCheckListener;

    public TaskJudgeAdapter(Context Content, List<TaskAppraiseVO> dataList) {
        this.dataList = dataList;
        mContent = Content;
    }

    private Context mContent;

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Reassigned on every getView call, so it only describes the row being bound in the current
     * call.
     */
    private ViewHolders holder;

    @Override
    public View getView(final int tempPosition, View convertView, ViewGroup parent) {
        Log.i("taskjudge", "tempPosition= " + tempPosition);
        // First use of a row view inflates the layout and caches its child views in the tag;
        // recycled views reuse the cached holder and skip the findViewById lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContent).inflate(R.layout.item_task_judge, null);
            holder = new ViewHolders();
            holder.item_task_judge_text = (TextView) convertView.findViewById(R.id.item_task_judge_text);
            holder.item_task_judge_radioLayout = (LinearLayout) convertView.findViewById(R.id.item_task_judge_radioLayout);
            holder.item_task_judge_radiotrue_layout = (LinearLayout) convertView.findViewById(R.id.item_task_judge_radiotrue_layout);
            holder.item_task_judge_radiofalse_layout = (LinearLayout) convertView.findViewById(R.id.item_task_judge_radiofalse_layout);
            holder.item_task_judge_radiotrue = (ImageView) convertView.findViewById(R.id.item_task_judge_radiotrue);
            holder.item_task_judge_radiofalse = (ImageView) convertView.findViewById(R.id.item_task_judge_radiofalse);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolders) convertView.getTag();
        }


        TaskAppraiseVO taskAppraiseVO = dataList.get(tempPosition);

        String content = taskAppraiseVO.getContent();
        holder.item_task_judge_text.setText(content);

        int status = taskAppraiseVO.getStatus();

        Log.i("taskjudge", "content= " + content + " status=" + status);
        // Status 0 hides both marks, 1 shows only the true mark and 2 shows only the false mark.
        switch (status) {
            case 0:
                holder.item_task_judge_radiotrue.setVisibility(View.GONE);
                holder.item_task_judge_radiofalse.setVisibility(View.GONE);

                break;
            case 1:
                holder.item_task_judge_radiotrue.setVisibility(View.VISIBLE);
                holder.item_task_judge_radiofalse.setVisibility(View.GONE);

                break;
            case 2:
                holder.item_task_judge_radiotrue.setVisibility(View.GONE);
                holder.item_task_judge_radiofalse.setVisibility(View.VISIBLE);
                break;

        }


        // New listeners are attached on every bind so they capture this call's position; a view
        // first bound to row 0 and later recycled for row 7 then reports 7.
        holder.item_task_judge_radiotrue_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroupCheckListener.radioClick(tempPosition,true);
            }
        });

        holder.item_task_judge_radiofalse_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioGroupCheckListener.radioClick(tempPosition,false);
            }
        });


        return convertView;
    }

    public void setRadioGroupCheckListener(RadioGroupCheckListener radioGroupCheckListener) {
        this.radioGroupCheckListener = radioGroupCheckListener;
    }

    private class ViewHolders {

        TextView item_task_judge_text;
        ImageView item_task_judge_radiotrue;
        ImageView item_task_judge_radiofalse;

        LinearLayout item_task_judge_radioLayout;
        LinearLayout item_task_judge_radiotrue_layout;
        LinearLayout item_task_judge_radiofalse_layout;
    }

    /**
     * check is true when the true-choice area was tapped and false for the false-choice area.
     */
    public interface RadioGroupCheckListener {

        void radioClick(int position, boolean check);
    }

    /**
     * Replaces the list and tells the attached list view to rebind all visible rows.
     */
    public void upData(List<TaskAppraiseVO> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();

    }

}
