/*
 * Stand-in for the ReportService's transfer objects (not available here): only the fields this bundle's jobs use.
 */
package de.vw.exam.reportservice.common.to;

/**
 * An element of the report tree.
 */
public class ReportElementTO {

	private Long id;

	private Long parentId;

	private String name;

	private ReportElementKind kind;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ReportElementKind getKind() {
		return kind;
	}

	public void setKind(ReportElementKind kind) {
		this.kind = kind;
	}
}
