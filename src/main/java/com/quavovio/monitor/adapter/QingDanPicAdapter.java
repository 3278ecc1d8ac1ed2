/*
 * Binds ListCacheBean2 items to RecyclerView cells that show an image, a video marker and an
 * optional check radio. onBindViewHolder picks the image source from the bean's format and state
 * and hands it to Glide. It then wires the radio and the whole cell to report clicks with the
 * cell's pic_field view and its current position. Check state is only read from the bean here, and
 * nothing in this adapter changes it. upData swaps the list and redraws.
 */
package com.quavovio.monitor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bumptech.glide.Glide;
import com.quavovio.monitor.R;
import com.quavovio.monitor.bean.ListCacheBean2;
import com.quavovio.monitor.enums.RenWuDetailEnum;
import com.quavovio.monitor.enums.RenWuStatusEnum;
import com.quavovio.monitor.view.SquareRelativeLayout;

import java.util.List;

public class QingDanPicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private  Context context;
    private List<ListCacheBean2> datas;
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * The list must be non-null, because getItemCount reads its size directly.
     */
    public QingDanPicAdapter(Context context, List<ListCacheBean2> dataList) {
        this.context = context;
        this.datas = dataList;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater.from(parent.getContext());
        // Rows are inflated with the constructor's context and the parent's layout params, without
        // being attached to the parent.
        return new MyViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_qingdan_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // onCreateViewHolder only builds MyViewHolder, so this test passes for every row it
        // creates.
        if (holder instanceof MyViewHolder) {
            final ListCacheBean2 bean = datas.get(position);
            final MyViewHolder mholder = (MyViewHolder) holder;
            if (bean.isShowCheck()) {
                mholder.radio.setVisibility(View.VISIBLE);
            } else {
                mholder.radio.setVisibility(View.GONE);
            }
            mholder.radio.setChecked(bean.isCheck());
            String img;
            int gridFormat = bean.getGridFormat();
            String state = bean.getState();
            // Video format uses a thumbnail and shows the video marker, while other formats use
            // the resource itself. An UNCOMPLETE state then picks the path getter and any other
            // state picks the URL getter. The state must be non-null, because equals is called on
            // it.
            if (gridFormat == RenWuDetailEnum.VIDEOFORMAT) {
                mholder.videoImg.setVisibility(View.VISIBLE);
                if (state.equals(RenWuStatusEnum.UNCOMPLETE.getValue())) {
                    img = bean.getThumbnailPath();
                } else {
                    img = bean.getThumbnailUrl();
                }
            } else {
                mholder.videoImg.setVisibility(View.GONE);
                if (state.equals(RenWuStatusEnum.UNCOMPLETE.getValue())) {
                    img = bean.getResourcePath();
                } else {
                    img = bean.getResourceUrl();
                }
            }
            // Glide shows noimg while loading and on failure, then cross-fades to the loaded
            // image.
            Glide.with(context)
                    .load(img)
                    .placeholder(R.mipmap.noimg)
                    .error(R.mipmap.noimg)
                    .crossFade()
                    .into(mholder.img);

            mholder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time, so it matches the cell's current place
                    // even if items moved since binding.
                    int pos = mholder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(mholder.pic_field, pos);
                }
            });
            //为ItemView设置监听器
            if (mOnItemClickLitener != null) {
                // The cell-wide listener is attached only if one is registered when the row binds,
                // so setOnItemClickLitener must be called before rows are bound for cell taps to
                // be reported.
                mholder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = mholder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(mholder.pic_field, pos);
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {

        return datas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView  img,videoImg;
        SquareRelativeLayout pic_field;
        RadioButton radio;
        public MyViewHolder(View view) {
            super(view);
            pic_field=(SquareRelativeLayout)view.findViewById(R.id.pic_field);
            radio=(RadioButton)view.findViewById(R.id.radio);
            img=(ImageView)view.findViewById(R.id.img);
            videoImg=(ImageView)view.findViewById(R.id.player);
        }
    }
    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }

    public void upData(List<ListCacheBean2> dataList) {
        this.datas = dataList;
        notifyDataSetChanged();
    }

}
