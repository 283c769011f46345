/*
 * addTo keeps one support object per RecyclerView by reusing the one stored in its tag. Item views
 * get the shared click listener from two places: attachListener as each view is attached, and
 * setOnItemClickListener for views that are already attached.
 */
package com.jalvenor.melchemistry.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenor.melchemistry.R;

/**
 * Item clicks for a RecyclerView: every attached item view gets a click listener that reports its
 * adapter position. One support object per RecyclerView, kept in a view tag.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View clickedView);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    /**
     * All item views share this one listener, which reads onItemClickListener at click time, so
     * replacing the item listener needs no rewiring of views.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener == null) {
                return;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            int position = holder.getAdapterPosition();
            // A view that is being removed has no position any more.
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Views attached while no item listener is set are left as they are. A later
                    // setOnItemClickListener reaches them only if they are still attached then.
                    if (onItemClickListener != null) {
                        view.setOnClickListener(onClickListener);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Storing itself in the tag lets addTo find this object again, so a second call does not
        // register a second attach listener.
        recyclerView.setTag(R.id.itemClickSupport, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.itemClickSupport);
        return support != null ? support : new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        // A null listener also removes the shared click listener from the children that are
        // attached now.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(listener != null ? onClickListener : null);
        }
        return this;
    }
}
