/*
 * Stand-in for the ReportService's transfer objects (not available here): only the fields this bundle's jobs use.
 */
package de.vw.exam.reportservice.common.to;

/**
 * A bucket of the FileService storage.
 */
public class BucketConfigurationTO {

	private String bucketName;

	private boolean usePathStyleAddressing;

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public boolean isUsePathStyleAddressing() {
		return usePathStyleAddressing;
	}

	public void setUsePathStyleAddressing(boolean usePathStyleAddressing) {
		this.usePathStyleAddressing = usePathStyleAddressing;
	}
}
