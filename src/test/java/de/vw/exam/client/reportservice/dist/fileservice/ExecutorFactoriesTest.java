package de.vw.exam.client.reportservice.dist.fileservice;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.ExecutorService;

import org.junit.jupiter.api.Test;

/**
 * Job 14: the shared factory hands every caller one pool, the other a new pool per call.
 */
class ExecutorFactoriesTest {

	@Test
	void sharedFactoryReusesItsPoolTheOtherDoesNot() {
		SharedFixedSizeExecutorFactory shared = new SharedFixedSizeExecutorFactory(2);
		ExecutorService pool = shared.newExecutor();
		assertSame(pool, shared.newExecutor());

		FixedSizeExecutorFactory fixed = new FixedSizeExecutorFactory(2);
		ExecutorService first = fixed.newExecutor();
		ExecutorService second = fixed.newExecutor();
		assertNotSame(first, second);
		pool.shutdown();
		first.shutdown();
		second.shutdown();
	}
}
