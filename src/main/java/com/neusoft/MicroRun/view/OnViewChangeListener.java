/*
 * Callback contract that reports a width value when a view changes.
 */
package com.neusoft.MicroRun.view;

public interface OnViewChangeListener {
	void OnViewChange(int width);
}
