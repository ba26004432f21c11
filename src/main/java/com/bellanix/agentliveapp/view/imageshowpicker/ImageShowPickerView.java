/*
 * Keeps the images in one list that the inner adapter reads directly, with an optional add cell
 * just past the last image. hasAddCell decides from edit mode and list size whether that cell
 * exists. addData and delete compare its state before and after a change, so the adapter gets
 * exact insert and remove notices. Cell clicks reach the listener with the number of images still
 * allowed. Images are drawn through the loader; cells bind without a picture while no loader is
 * set.
 */
package com.bellanix.agentliveapp.view.imageshowpicker;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellanix.agentliveapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of attached images, four to a row, with an add cell after them. Each image carries a delete
 * badge; tapping an image reports it for preview. At most MAX_NUM images are held: the add cell
 * hides when the grid is full or editing is off. Call show() once it is set up.
 */
public class ImageShowPickerView extends RecyclerView {
    private static final int SPAN_COUNT = 4;
    /**
     * The add cell is counted against this cap: with 3 images, remainNum is 0 and the add cell is
     * gone.
     */
    private static final int MAX_NUM = 3;
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private final List<ImageShowPickerBean> data = new ArrayList<>();
    private final PickerAdapter adapter = new PickerAdapter();
    private Loader loader;
    private ImageShowPickerListener listener;
    private boolean edit = true;
    private boolean showDel = true;

    public ImageShowPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        setNestedScrollingEnabled(false);
        setItemAnimator(null);
    }

    public void setImageLoaderInterface(Loader loader) {
        this.loader = loader;
    }

    public void setPickerListener(ImageShowPickerListener listener) {
        this.listener = listener;
    }

    /** Animates adding and removing images when true. */
    public void setShowAnim(boolean showAnim) {
        setItemAnimator(showAnim ? new DefaultItemAnimator() : null);
    }

    public void show() {
        // The adapter is attached only here, so no cell is bound until show() runs.
        setAdapter(adapter);
    }

    public void setNewData(List<? extends ImageShowPickerBean> list) {
        data.clear();
        // The list is replaced without checking the cap; a longer list shows every image and no
        // add cell.
        data.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void addData(ImageShowPickerBean bean) {
        List<ImageShowPickerBean> list = new ArrayList<>();
        list.add(bean);
        addData(list);
    }

    public void addData(List<? extends ImageShowPickerBean> list) {
        // hadAdd is read before the insert because hasAddCell depends on data.size(). Going from 2
        // images to 3, the old add cell is pushed to index 3, which is then reported removed.
        boolean hadAdd = hasAddCell();
        int start = data.size();
        data.addAll(list);
        // The new images go in before the add cell, which shifts behind them.
        adapter.notifyItemRangeInserted(start, list.size());
        if (hadAdd && !hasAddCell()) {
            adapter.notifyItemRemoved(data.size());
        }
    }

    /** Whether images can be added (shows the add cell while there is room). */
    public void setEdit(boolean edit) {
        this.edit = edit;
        // A full refresh is used because switching edit mode can add or drop the add cell.
        adapter.notifyDataSetChanged();
    }

    /** Whether each image shows its delete badge. */
    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
        adapter.notifyDataSetChanged();
    }

    private boolean hasAddCell() {
        return edit && data.size() < MAX_NUM;
    }

    private int remainNum() {
        return MAX_NUM - data.size();
    }

    private void delete(int position) {
        // This mirrors addData. Going from 3 images to 2 with edit on, the add cell reappears at
        // index 2, the new data.size().
        boolean hadAdd = hasAddCell();
        data.remove(position);
        adapter.notifyItemRemoved(position);
        if (!hadAdd && hasAddCell()) {
            adapter.notifyItemInserted(data.size());
        }
        if (listener != null) {
            // The listener runs after the list and the adapter are updated, so remainNum already
            // counts the freed slot.
            listener.delOnClickListener(position, remainNum());
        }
    }

    private class PickerAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // The count is the images plus one while the add cell exists; 2 images with edit on
            // gives 3 items.
            return data.size() + (hasAddCell() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the images is the add cell, which is always last.
            return position < data.size() ? TYPE_IMAGE : TYPE_ADD;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_ADD) {
                final ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.image_show_picker_add, parent, false)) {
                };
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.addOnClickListener(remainNum());
                        }
                    }
                });
                return holder;
            }
            final ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.image_show_picker_item, parent, false)) {
            };
            holder.itemView.findViewById(R.id.picker_iv_pic).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so a holder
                    // shifted by earlier deletions reports its current index. NO_POSITION occurs
                    // while a removal is pending.
                    int position = holder.getAdapterPosition();
                    if (listener != null && position != NO_POSITION) {
                        // The listener gets a copy, so changes it makes to that list do not reach
                        // the grid's data.
                        listener.picOnClickListener(new ArrayList<>(data), position, remainNum());
                    }
                }
            });
            holder.itemView.findViewById(R.id.picker_tv_del).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // The bound on data.size() keeps any position outside the images from being
                    // deleted.
                    if (position != NO_POSITION && position < data.size()) {
                        delete(position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_ADD) {
                return;
            }
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.picker_iv_pic);
            if (loader != null) {
                loader.displayImage(getContext(), data.get(position).getImageShowPickerUrl(), imageView);
            }
            // Badge visibility is set on every bind, so the full refresh in setShowDel reaches
            // each visible cell.
            holder.itemView.findViewById(R.id.picker_tv_del).setVisibility(showDel ? VISIBLE : GONE);
        }
    }
}
