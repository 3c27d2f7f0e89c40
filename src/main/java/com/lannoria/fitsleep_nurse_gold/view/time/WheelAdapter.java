/*
 * Supplies a wheel's item strings by index, their count and maximum length.
 */
package com.lannoria.fitsleep_nurse_gold.view.time;

public interface WheelAdapter {

  public String getItem(int index);

  public int getItemsCount();

  public int getMaximumLength();
}
