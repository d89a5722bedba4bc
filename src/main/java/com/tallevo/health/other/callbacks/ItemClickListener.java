/*
 * Generic callback that receives the clicked item of type T.
 */
package com.tallevo.health.other.callbacks;

public interface ItemClickListener<T> {

    void onItemClick(T clickedItem);
}
