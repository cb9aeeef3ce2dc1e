/*
 * Stand-in for the ReportService's transfer objects (not available here): only the fields this bundle's jobs use.
 */
package de.vw.exam.reportservice.common.to;

import java.util.List;

/**
 * The configuration of the FileService; sizes in MB.
 */
public class FileStoreConfigurationTO {

	private List<BucketConfigurationTO> buckets;

	private int uploadPartSize;

	private int multipartUploadThreshold;

	private int threadPoolSize;

	public List<BucketConfigurationTO> getBuckets() {
		return buckets;
	}

	public void setBuckets(List<BucketConfigurationTO> buckets) {
		this.buckets = buckets;
	}

	public int getUploadPartSize() {
		return uploadPartSize;
	}

	public void setUploadPartSize(int uploadPartSize) {
		this.uploadPartSize = uploadPartSize;
	}

	public int getMultipartUploadThreshold() {
		return multipartUploadThreshold;
	}

	public void setMultipartUploadThreshold(int multipartUploadThreshold) {
		this.multipartUploadThreshold = multipartUploadThreshold;
	}

	public int getThreadPoolSize() {
		return threadPoolSize;
	}

	public void setThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}
}
