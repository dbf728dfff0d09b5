/*
 * Runs BackStuff tasks one at a time on a single worker thread fed by a bounded queue of five, so
 * enqueue blocks while the queue is full.
 */
package com.ep.android.utils;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackService {
	
	private ExecutorService pool;
	private BlockingQueue<BackStuff> queue = null; 
	
	public BackService(){
		pool = Executors.newSingleThreadExecutor();
		queue = new ArrayBlockingQueue<BackStuff>(5);
		pool.submit(new Runnable(){
			@Override
			public void run() {
				try {
					// A task's RuntimeException is logged and the loop goes on; close interrupts
					// the waiting take, which ends the loop.
					while (!Utils.stopped) {
						BackStuff bs = queue.take();
						try {
							bs.doit();
						} catch (RuntimeException e) {
							Log.e("EP_APP", "back stuff error", e);
						}
					}
				} catch (InterruptedException e) {
					Log.e("EP_APP", e.toString());
				}
			}
		});
	}
	
	public void enqueue(BackStuff bs){
		try {
			queue.put(bs);
		} catch (InterruptedException e) {
			Log.e("EP_APP", e.toString());
		}
	}
	
	public void close(){
		pool.shutdownNow();
	}
}
