package com.garmelia.rapidlove.Rapidlove.camera.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Utils.ui.media.effect.FilterEffect;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The row of filters under the picture: each cell shows the small image with its filter and the
 * filter's name, and a tap sets that filter on the picture.
 * The thumbnails are rendered off screen by GPUImage on a thread of their own; until a cell's
 * thumbnail is there, the cell shows the small image as it is.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private final Context mContext;
    private final Bitmap mSmallImage;
    private final GPUImageView mGPUImageView;
    private final List<FilterEffect> mFilters;
    private final Bitmap[] mThumbnails;

    public FilterAdapter(Context context, Bitmap smallImage, GPUImageView gpuImageView, List<FilterEffect> filters) {
        mContext = context;
        mSmallImage = smallImage;
        mGPUImageView = gpuImageView;
        mFilters = filters;
        mThumbnails = new Bitmap[filters.size()];
        // No small image (the picture could not be read): the cells show just the names.
        if (smallImage != null) {
            renderThumbnails();
        }
    }

    /**
     * Renders every filter on the small image, in list order, one GL context for all of them, and
     * hands each thumbnail to its cell on the main thread.
     */
    private void renderThumbnails() {
        List<GPUImageFilter> filters = new ArrayList<>();
        for (FilterEffect effect : mFilters) {
            filters.add(effect.newFilter());
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int[] next = {0};
            GPUImage.getBitmapForMultipleFilters(mSmallImage, filters, bitmap -> {
                int position = next[0]++;
                mainHandler.post(() -> {
                    mThumbnails[position] = bitmap;
                    notifyItemChanged(position);
                });
            });
        }, "filter-thumbnails").start();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_filter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.thumbnail.setImageBitmap(mThumbnails[position] != null ? mThumbnails[position] : mSmallImage);
        holder.name.setText(mFilters.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mFilters.size();
    }

    /**
     * A filter cell.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.filter_thumbnail);
            name = itemView.findViewById(R.id.filter_name);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mGPUImageView.setFilter(mFilters.get(position).newFilter());
                }
            });
        }
    }
}
