package com.garmelia.rapidlove.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseObject;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over the objects that a query factory finds. loadObjects() runs the
 * query again; each answer (two with CACHE_THEN_NETWORK) replaces the rows.
 *
 * @param <T>  the type of the objects
 * @param <VH> the type of the view holder
 */
public abstract class ParseRecyclerQueryAdapter<T extends ParseObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final ParseQueryAdapter.QueryFactory<T> mFactory;
    private final List<T> mItems = new ArrayList<>();
    private final List<OnQueryLoadListener<T>> mListeners = new ArrayList<>();

    public ParseRecyclerQueryAdapter(ParseQueryAdapter.QueryFactory<T> factory, boolean hasStableIds) {
        mFactory = factory;
        setHasStableIds(hasStableIds);
    }

    /**
     * Runs the query and shows what it finds. A failed answer leaves the rows as they were and
     * hands the listeners an empty list with the error.
     */
    public void loadObjects() {
        for (OnQueryLoadListener<T> listener : mListeners) {
            listener.onLoading();
        }
        mFactory.create().findInBackground((objects, e) -> {
            if (e == null) {
                mItems.clear();
                mItems.addAll(objects);
                notifyDataSetChanged();
            }
            List<T> loaded = e == null ? objects : new ArrayList<>();
            for (OnQueryLoadListener<T> listener : mListeners) {
                listener.onLoaded(loaded, e);
            }
        });
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getObjectId().hashCode();
    }

    public void addOnQueryLoadListener(OnQueryLoadListener<T> listener) {
        mListeners.add(listener);
    }

    /**
     * The row that asks for the next page; subclasses give their own.
     */
    public View getNextPageView(View v, ViewGroup parent) {
        return v;
    }

    /**
     * Told when a load starts and when its answer arrives.
     *
     * @param <T> the type of the objects
     */
    public interface OnQueryLoadListener<T> {
        void onLoading();

        void onLoaded(List<T> objects, Exception e);
    }
}
