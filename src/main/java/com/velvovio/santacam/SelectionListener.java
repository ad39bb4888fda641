/*
 * Callback that SantaView calls whenever its annotation selection may have changed.
 */
package com.velvovio.santacam;

public interface SelectionListener {
	public void onSelectionChanged();
}
