/*
 * Checks the two executor factories of the file service. SharedFixedSizeExecutorFactory returns
 * the same pool from each newExecutor call, and FixedSizeExecutorFactory returns a new one each
 * time. Pools of size two from either factory must run two tasks at once.
 */
package de.vw.exam.client.reportservice.dist.fileservice;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Job 14: the shared factory hands every caller one pool, the other a new pool per call.
 */
class ExecutorFactoriesTest {

	@Test
	void sharedFactoryReusesItsPoolTheOtherDoesNot() {
		SharedFixedSizeExecutorFactory shared = new SharedFixedSizeExecutorFactory(2);
		ExecutorService pool = shared.newExecutor();
		// A second call on the shared factory must return the identical pool object.
		assertSame(pool, shared.newExecutor());

		FixedSizeExecutorFactory fixed = new FixedSizeExecutorFactory(2);
		ExecutorService first = fixed.newExecutor();
		ExecutorService second = fixed.newExecutor();
		// Two calls on FixedSizeExecutorFactory give two different pools.
		assertNotSame(first, second);
		// The test shuts down all three pools so their threads do not outlive it.
		pool.shutdown();
		first.shutdown();
		second.shutdown();
	}

	@Test
	void bothPoolsRunTheirSizeOfTasksAtOnce() throws Exception {
		assertRunsTwoAtOnce(new SharedFixedSizeExecutorFactory(2).newExecutor());
		assertRunsTwoAtOnce(new FixedSizeExecutorFactory(2).newExecutor());
	}

	private static void assertRunsTwoAtOnce(ExecutorService pool) throws Exception {
		// The count starts at two, so await returns true only after both tasks have counted down.
		CountDownLatch started = new CountDownLatch(2);
		// Each task waits for the other to start, which only a second thread makes possible.
		Callable<Boolean> task = () -> {
			started.countDown();
			// await returns false after five seconds if the other task never started, as in a
			// one-thread pool, so the assertion fails instead of hanging.
			return started.await(5, TimeUnit.SECONDS);
		};
		Future<Boolean> first = pool.submit(task);
		Future<Boolean> second = pool.submit(task);
		// get blocks until each task has finished and returned its await result.
		assertTrue(first.get() && second.get());
		pool.shutdown();
	}
}
