package com.clockbyte.admobadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Stand-in for the AdMob recycler adapter wrapper (com.clockbyte:admobadapter), an ad service that
 * is not served here. It shows the wrapped adapter's rows unchanged and no ads; the ad settings are
 * accepted and have nothing to act on.
 */
@SuppressWarnings("unchecked")
public class AdmobRecyclerAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    public AdmobRecyclerAdapterWrapper(Context context, String[] testDevicesIds) {
    }

    /**
     * Wraps an adapter; its data changes are passed on to whoever shows this wrapper.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
    }

    public void setLimitOfAds(int limitOfAds) {
    }

    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
    }

    public void setFirstAdIndex(int firstAdIndex) {
    }

    /** Asks for fresh ads: there are none. */
    public void requestUpdateAd() {
    }

    /** Releases the ads: there are none. */
    public void destroyAds() {
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }
}
