/*
 * Adapts DiffUtil to any pair of lists. The two sizes are taken up front, and both the item and
 * the content comparisons are passed to an OnSameListener, which indexes the caller's own old and
 * new lists.
 */
package com.gartalin.happyfamily.utils;

import android.support.v7.util.DiffUtil;

/**
 *  通用这个LIST比较
 */

public class ListDiffUtil extends DiffUtil.Callback {

    private int oldSize;
    private int newSize;
    private OnSameListener listener;

    /**
     * The sizes are fixed here and must match the lists the listener reads; otherwise DiffUtil
     * asks the listener for positions those lists do not have.
     */
    public ListDiffUtil(int oldSize, int newSize, OnSameListener listener) {
        this.oldSize = oldSize;
        this.newSize = newSize;
        this.listener = listener;
    }

    @Override
    public int getOldListSize() {
        return oldSize;
    }

    @Override
    public int getNewListSize() {
        return newSize;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return listener.areItemsTheSame(oldItemPosition,newItemPosition);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return listener.areContentsTheSame(oldItemPosition,newItemPosition);
    }

    public interface OnSameListener{
        /**
         * 是否是同一ITEM
         */
        boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        /**
         * 内容是否相同
         */
        boolean areContentsTheSame(int oldItemPosition, int newItemPosition);
    }
}
