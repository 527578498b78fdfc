/*
 * Calls each registered PeriodicTask's onTick on one background thread about every 300
 * milliseconds; addTask starts the thread when none exists, and removeTask stops and joins it once
 * the list is empty, so a later addTask starts a fresh thread.
 */
package com.welvaren.cctv.business.util;

import java.util.LinkedList;

/**
 * @desc  定期分发任务
 */

public class PeriodicDispatcher implements Runnable {
	
	
	private static PeriodicDispatcher instance = null;
	private Thread thread = null; //任务线程
	private LinkedList tasks = new LinkedList();
	private volatile boolean stopped = false;  // 线程运行状态  ; false -->运行  true -->关闭

	/**
	 * @desc 单例模式实现
	 */
	public static PeriodicDispatcher getInstance() {
		if (instance == null) {
			instance  = new PeriodicDispatcher();
		}
		return instance;
	}
	
	/**
	 * @desc  添加任务
	 */
	public synchronized void addTask(PeriodicTask task) {
		synchronized ( tasks ) {
			tasks.add(task);
		}
		if ( thread == null ) {
			stopped = false;
			thread = new Thread(this);
			thread.start();
		}
	}
	
	/**
	 * @desc  删除任务
	 */
	public synchronized void removeTask(PeriodicTask task) {
		synchronized ( tasks ) {
			tasks.remove(task);
		}
		if ( tasks.isEmpty() ) {  // 任务栈为空时，关闭线程
			stopped = true;
			try {
				thread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			thread = null; 
		}
	}
	
	@Override
	public void run() {
		while ( !stopped ) {
			try {
				Thread.sleep( 300L );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Holding the tasks lock keeps addTask and removeTask from changing the list during
			// iteration.
			synchronized ( tasks ) {
				for (Object task : tasks) {
                    ((PeriodicTask) task).onTick();
                }
			}
		}
	}
	
}
