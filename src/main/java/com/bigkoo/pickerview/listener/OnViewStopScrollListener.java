/*
 * Declares one callback method with no arguments and no return value, for implementers to supply.
 */
package com.bigkoo.pickerview.listener;

/**
 * 监听是否停止下拉选择
 * */

public interface OnViewStopScrollListener {

    void OnsopListener();
}
