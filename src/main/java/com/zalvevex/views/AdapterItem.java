/*
 * Pairs a row's view type with the index of the source item it shows, so an adapter can keep a
 * flat list of mixed rows.
 */
package com.zalvevex.views;

public class AdapterItem {
  /**
   * -1 marks an unset value; the single-argument constructor leaves itemPosition at -1 for rows
   * without a source item.
   */
  public int itemType = -1;
  public int itemPosition = -1;

  public AdapterItem(int itemType) {
    this.itemType = itemType;
  }

  public AdapterItem(int itemType, int itemPosition) {
    this.itemType = itemType;
    this.itemPosition = itemPosition;
  }
}
