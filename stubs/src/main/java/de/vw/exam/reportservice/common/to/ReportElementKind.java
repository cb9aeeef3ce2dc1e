/*
 * Stand-in for the ReportService's transfer objects (not available here): only the fields this bundle's jobs use.
 */
package de.vw.exam.reportservice.common.to;

/**
 * The kinds of elements in the report tree.
 */
public enum ReportElementKind {
	PROJECT, REPORT, GROUP, TEST, SUBTEST, MEASUREMENT, MEASUREVIEW, ATTACHMENT
}
