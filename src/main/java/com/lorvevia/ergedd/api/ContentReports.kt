package com.lorvevia.ergedd.api

/**
 * The answer to a submitted content report (ReportAPI.reports); callers only check success.
 */
class ContentReports
