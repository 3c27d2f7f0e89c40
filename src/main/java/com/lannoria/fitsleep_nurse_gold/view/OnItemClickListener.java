package com.lannoria.fitsleep_nurse_gold.view;

/**
 * Tap on an AlertView button: o is the AlertView; position is 0.. for its buttons, -1 for cancel.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
