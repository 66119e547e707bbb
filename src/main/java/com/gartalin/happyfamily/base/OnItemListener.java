package com.gartalin.happyfamily.base;

/**
 * Both callbacks default to doing nothing, so subclasses override only what they need.
 */
public abstract class OnItemListener {
    public void onClick(int position) {

    }

    public void onLongClick(int position) {

    }
}
