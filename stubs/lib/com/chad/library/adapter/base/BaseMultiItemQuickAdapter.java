package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter (no registry serves that
 * library): each row's view type is its MultiItemEntity.getItemType(), inflated from the layout
 * registered for that type with addItemType. Rows that are AbstractExpandableItems can be
 * expanded (their sub items inserted right below them) and collapsed (removed again, together
 * with the rows of any sub item that is itself expanded).
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(@Nullable List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layouts.get(viewType));
    }

    /** Shows the sub items of the row at position below it; returns how many rows were added. */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        // A row that is not an AbstractExpandableItem throws ClassCastException here, where
        // BaseRecyclerViewAdapterHelper returns 0.
        AbstractExpandableItem item = (AbstractExpandableItem) mData.get(position);
        if (item.isExpanded()) {
            return 0;
        }
        item.setExpanded(true);
        List<T> subItems = item.getSubItems();
        if (subItems == null || subItems.isEmpty()) {
            return 0;
        }
        mData.addAll(position + 1, subItems);
        notifyItemRangeInserted(position + 1, subItems.size());
        return subItems.size();
    }

    /** Hides every row shown under the row at position; returns how many rows were removed. */
    public int collapse(int position) {
        AbstractExpandableItem item = (AbstractExpandableItem) mData.get(position);
        if (!item.isExpanded()) {
            return 0;
        }
        int count = collapseShown(item);
        mData.subList(position + 1, position + 1 + count).clear();
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    /** Marks item and its expanded descendants collapsed; returns how many rows they showed. */
    private int collapseShown(AbstractExpandableItem item) {
        int count = 0;
        List<?> subItems = item.getSubItems();
        if (subItems != null) {
            for (Object sub : subItems) {
                count++;
                if (sub instanceof AbstractExpandableItem && ((AbstractExpandableItem) sub).isExpanded()) {
                    count += collapseShown((AbstractExpandableItem) sub);
                }
            }
        }
        item.setExpanded(false);
        return count;
    }
}
