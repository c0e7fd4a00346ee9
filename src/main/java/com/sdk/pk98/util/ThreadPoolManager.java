/*
 * Lazily created singleton that runs tasks on a fixed pool of three threads; extra tasks queue
 * until a thread is free.
 */
package com.sdk.pk98.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

	private static ThreadPoolManager instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null)
			instance = new ThreadPoolManager();
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
