/*
 * Stand-in for the ReportService's transfer objects (not available here): only the fields this bundle's jobs use.
 */
package de.vw.exam.reportservice.common.to;

/**
 * A file of the FileService: the bucket and key to upload it to.
 */
public class FileTO {

	private Long id;

	private String name;

	private String bucket;

	private String key;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
