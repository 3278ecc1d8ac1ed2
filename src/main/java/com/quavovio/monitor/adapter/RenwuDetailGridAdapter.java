/*
 * Fills the picture grid of one task-detail section. Each cell shows a file-type name, a status
 * label with a background colour, and an image loaded by Glide. Video cells load their thumbnail
 * URL and photo cells load the file URL itself. The list and context come from the constructor;
 * RenWuDetailExpandListViewAdapter builds a new instance on each bind and passes the detail
 * activity in as the HideAdapterDialog.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.PictureBean;
import com.quavovio.monitor.enums.RenWuDetailEnum;
import com.quavovio.monitor.enums.RenWuStatusEnum;

import java.util.HashMap;
import java.util.List;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * 任务详情 内容
 *
 */

public class RenwuDetailGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; each PictureBean is one grid cell.
     */
    private List<PictureBean> itemGridList;
    private HideAdapterDialog hideAdapterDialog;
    Bitmap bitmap = null;
    HashMap map = new HashMap();


    public RenwuDetailGridAdapter(Context ctx, List<PictureBean> itemGridList) {
        mContext = ctx;
        this.itemGridList = itemGridList;
    }

    /**
     * In the shown code this is set by RenWuDetailExpandListViewAdapter with the detail activity.
     */
    public void setHideAdapterDialog(HideAdapterDialog hideAdapterDialog) {
        this.hideAdapterDialog = hideAdapterDialog;
    }

    @Override
    public int getCount() {
        return itemGridList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemGridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A cell's id is its position.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new cell looks up its three views once and keeps them in its tag; a recycled cell
        // reuses them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.renwu_detail_gridview_item,
                    null);

            holder.imageView = (ImageView) convertView.findViewById(R.id.renwu_detail_gridview_imgview);
            holder.textView = (TextView) convertView.findViewById(R.id.renwu_detail_gridview_text);
            holder.type_name_textview = (TextView) convertView.findViewById(R.id.type_name_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // state and path must not be null, because equals and isEmpty are called on them directly.
        String path = itemGridList.get(position).getUrl();
        String thumbnaiUrl = itemGridList.get(position).getThumbnailUrl();
        String state = itemGridList.get(position).getState();
        int formatType = itemGridList.get(position).getGridFormat();
        String name = itemGridList.get(position).getFileNameValue();
        holder.type_name_textview.setText(name);

        Log.i("adapter", "gridformat: " + formatType + " fileNameValue= " + name);
        //**********显示状态**********//
        if (state.equals(RenWuStatusEnum.UNCOMPLETE.getValue())) {//未完成

            if (path.isEmpty()) {
                holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.colorLabel));
                // Video cells ask for a recording ("待拍摄") and every other format asks for a photo
                // ("待拍照").
                if (formatType == RenWuDetailEnum.VIDEOFORMAT) {   //2代表视频
                    holder.textView.setText("待拍摄");
                } else {
                    holder.textView.setText("待拍照");
                }
            } else {
                holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.colorLabel));
                holder.textView.setText("未发送");
            }

        } else if (state.equals(RenWuStatusEnum.WILLCHECK.getValue())) {//待审核
            holder.textView.setText("待审核");
            holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.colorGPS));
        } else if (state.equals(RenWuStatusEnum.COMPLETE.getValue())) {//已完成
            holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.colorText9));
            holder.textView.setText("已完成");
        } else if (state.equals(RenWuStatusEnum.SENDBACK.getValue())) {//待重拍
            holder.textView.setText("待重拍");
            holder.textView.setBackgroundColor(mContext.getResources().getColor(R.color.colorLabel));
        }
        //*********显示图片*********//
        String fileFormat = itemGridList.get(position).getGridFormat() + "";
        // Videos load their thumbnail url. With a null thumbnail the cell's pending load is
        // cleared and it shows renwu_add_img, not the image of the item it showed before.
        if (fileFormat.equals("2")) {  //视频
            if (thumbnaiUrl != null) {
                Log.i("detail", "thumbnaiUrl= " + thumbnaiUrl);
                Glide.with(mContext).load(thumbnaiUrl)
                        .placeholder(R.mipmap.renwu_add_img)
                        .error(R.mipmap.renwu_add_img)
                        .into(holder.imageView);
            } else {
                Glide.clear(holder.imageView);
                holder.imageView.setImageResource(R.mipmap.renwu_add_img);
            }
        } else {  //图片
            // Photos load straight from the file path; renwu_add_img shows while loading and on
            // failure.
            Glide.with(mContext).load(path)
                    .placeholder(R.mipmap.renwu_add_img)
                    .error(R.mipmap.renwu_add_img)
                    .into(holder.imageView);
        }
        return convertView;
    }

    /**
     * 获取视频第一帧
     *
     * @param dataSource 文件路径
     */
    private void getBitmapImg(final String dataSource, final ViewHolder viewHolder) {

        FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
        mmr.setDataSource(dataSource);
        mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_ALBUM); // 得到文件专辑
        mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_ARTIST); // 得到文件作者
        try {
            bitmap = mmr.getFrameAtTime();
            Matrix matrix = new Matrix();
            matrix.postScale(1.0f, 1.0f);
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            viewHolder.imageView.post(new Runnable() {
                @Override
                public void run() {
                    viewHolder.imageView.setImageBitmap(bitmap);
                }
            });
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the three views of one inflated cell.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView type_name_textview;
    }


    /**
     * Implemented by the detail activity, which is cast and passed to setHideAdapterDialog.
     */
    public interface HideAdapterDialog {
        public void hideAdapterDialogMethod();
    }
}
