/*
 * Unit of work queued to BackService and run on its worker thread.
 */
package com.ep.android.utils;

public interface BackStuff {
	public void doit();
}
