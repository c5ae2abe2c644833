/*
 * Names of query parameters read by the native package REST services; for example,
 * PackageNativeSummaryExtraInfoService reads PATH.
 */
package org.talleto.ui.rest.service.artifacts.search.packagesearch.util;

public interface PackageNativeRestConstants {
    String TYPE = "type";
    String SORT_BY = "sort_by";
    String ORDER = "order";
    String PATH = "path";
    String LIMIT = "limit";
    String FROM = "from";
    String WITH_XRAY = "with_xray";
}
