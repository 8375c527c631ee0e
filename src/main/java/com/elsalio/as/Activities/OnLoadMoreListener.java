/*
 * Single-method callback; My_post implements it to append a null loading row to its post list.
 */
package com.elsalio.as.Activities;

public interface OnLoadMoreListener {
    void onLoadMore();
}
