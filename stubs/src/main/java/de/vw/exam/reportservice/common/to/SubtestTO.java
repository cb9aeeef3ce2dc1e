/*
 * Stand-in for the ReportService's transfer objects (not available here): only the fields this bundle's jobs use.
 */
package de.vw.exam.reportservice.common.to;

/**
 * A subtest of a test.
 */
public class SubtestTO extends ReportElementTO {
}
