package de.vw.exam.client.reportservice.dist.fileservice;

import com.amazonaws.client.builder.ExecutorFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An ExecutorFactory with a fixed pool size, which is not shared. That means every call to newExecutor will create a
 * new ExecutorService with that size.
 */
public class FixedSizeExecutorFactory implements ExecutorFactory {

	/**
	 * The size of the internal ThreadPoolExecutor.
	 */
	private final int poolSize;

	/**
	 * Creates a new FixedSizeExecutorFactory.
	 * 
	 * @param poolSize
	 *            The size of the internal ThreadPoolExecutor.
	 */
	public FixedSizeExecutorFactory(int poolSize) {
		this.poolSize = poolSize;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.amazonaws.client.builder.ExecutorFactory#newExecutor()
	 */
	@Override
	public ExecutorService newExecutor() {
		// Up to poolSize threads run at once, idle threads end after 60 seconds and the queue is
		// unbounded, so tasks are never rejected. Every call returns a new executor the caller must
		// shut down.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(this.poolSize, this.poolSize, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

}
