/*
 * Stand-in for the ReportService's transfer objects (not available here): only the fields this bundle's jobs use.
 */
package de.vw.exam.reportservice.common.to;

/**
 * An attachment with the file to upload it to.
 */
public class AttachmentWithFileTO extends ReportElementTO {

	private FileTO file;

	public FileTO getFile() {
		return file;
	}

	public void setFile(FileTO file) {
		this.file = file;
	}
}
