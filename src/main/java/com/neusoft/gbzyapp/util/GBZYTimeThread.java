/*
 * Runs a loop on its own thread that waits while suspended, sleeps sleepTime milliseconds and then
 * sends the handler a message whose what is cmd, repeating until setStop is called. suspend pauses
 * the loop before its next sleep, and resume clears the flag and wakes the waiting thread.
 */
package com.neusoft.gbzyapp.util;

import android.os.Handler;

public class GBZYTimeThread implements Runnable {
	private Thread mThread;
	private Handler mHandler;
	private boolean isStop = false;
	//线程挂起与启动的标志
	public boolean suspendFlag = false;
	private long sleepTime;
	private int cmd;
	
	public GBZYTimeThread(boolean suspendFlag, Handler mHandler, long sleepTime, int cmd){
		this.suspendFlag = suspendFlag;
		mThread = new Thread(this);
		this.mHandler = mHandler;
		this.sleepTime = sleepTime;
		this.cmd = cmd;
	}
	@Override
	public void run() {
		// setStop interrupts the sleep or wait. The exception is swallowed, and the loop exits
		// when it next checks isStop.
		while (!isStop) {
			try {
				synchronized (this) {
					while(suspendFlag){
						wait();
					}
				}
				Thread.sleep(sleepTime);
				//通过handler对象的sendMessage方法把需要执行的动作发给handler
				mHandler.sendMessage(mHandler.obtainMessage(cmd));
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Starts the single thread created in the constructor, so it can be called only once.
	 */
	public void startThread() {
		mThread.start();
	}

	public void setStop() {
		isStop = true;
		mThread.interrupt();
	}
	public void suspend(){
		this.suspendFlag = true;
	}
	public synchronized void resume(){
		this.suspendFlag = false;
		notify();
	}
}
