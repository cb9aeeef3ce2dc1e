package de.vw.exam.client.reportservice.dist.fileservice;

import com.amazonaws.client.builder.ExecutorFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An ExecutorFactory with a fixed pool size, which is shared and lazy loaded. That means every call to newExecutor will
 * return the same ExecutorService, which is created exactly once.
 */
public class SharedFixedSizeExecutorFactory implements ExecutorFactory {

	/**
	 * The size of the internal ThreadPoolExecutor.
	 */
	private final int poolSize;

	/**
	 * The ExecutorService that is shared between all callers of newExecutor.
	 */
	private ExecutorService service = null;

	/**
	 * Creates a new SharedFixedSizeExecutorFactory.
	 * 
	 * @param poolSize
	 *            The size of the internal ThreadPoolExecutor.
	 */
	public SharedFixedSizeExecutorFactory(int poolSize) {
		this.poolSize = poolSize;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.amazonaws.client.builder.ExecutorFactory#newExecutor()
	 */
	@Override
	public ExecutorService newExecutor() {
		// Created on the first call and returned on every later one, so all TransferManagers built
		// with this factory share one pool; shutting it down through one stops it for all.
		if (service == null) {
			ThreadPoolExecutor executor = new ThreadPoolExecutor(this.poolSize, this.poolSize, 60L, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>());
			// Up to poolSize threads run at once; idle ones end after 60 seconds.
			executor.allowCoreThreadTimeOut(true);
			service = executor;
		}
		return service;
	}

}
