package com.zenratra.analytics.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work, one task at a time in the order given.
 */
public class TaskExecutor {
	private static TaskExecutor instance;
	/**
	 * One thread runs every task in turn, so a slow task such as a download delays all later ones.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
