package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (no registry serves that library):
 * a row that tells BaseMultiItemQuickAdapter which of its registered layouts to use.
 */
public interface MultiItemEntity {
    int getItemType();
}
