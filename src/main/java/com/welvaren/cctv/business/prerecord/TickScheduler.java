/*
 * Runs registered RecordTick tasks on one background thread, calling each about once a second in
 * insertion order; the first addTick starts the thread and a removeTick that empties the list
 * stops and joins it.
 */
package com.welvaren.cctv.business.prerecord;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * @desc  记录任务调度程序
 */

class TickScheduler implements Runnable {

	static TickScheduler instance = null;
	private Thread thread = null;
	private volatile boolean stopped = false;
	private LinkedList ticks = new LinkedList();
	
	/**
	 * @desc  单例实现
	 */
	public static synchronized TickScheduler getInstance() {
		if (instance == null) {
			instance = new TickScheduler();
		}
		return instance;
	}
	
	/**
	 * @desc  添加记录任务
	 * @param tick
	 * @return void
	 */
	public synchronized void addTick(RecordTick tick) {
		synchronized (ticks) {
			ticks.add(tick);
		}
		if ( thread == null ) {
			stopped = false;
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * @desc  移除记录任务
	 * @param tick
	 * @return void
	 */
	public synchronized void removeTick(RecordTick tick) {
		synchronized (ticks) {
			ticks.remove(tick);
		}
		// Every add and remove holds this object's lock, so the list cannot change between this
		// check and the stop.
		if ( ticks.isEmpty() ) {
			stopped = true;
			try {
				if ( thread != null ) {
					// join blocks the caller until the thread wakes from its sleep and finishes
					// its pass, up to about a second.
					thread.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}
	}

	@Override
	public void run() {
		while ( !stopped ) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (ticks) {
				Iterator i = ticks.iterator();
				while ( i.hasNext() ) {
					RecordTick tick = (RecordTick) i.next();
					tick.onTick();
				}
			}
		}
	}
}
