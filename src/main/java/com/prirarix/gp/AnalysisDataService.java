/*
 * Supplies per-request custom fields added to each analysis record.
 */
package com.prirarix.gp;

import javax.servlet.http.HttpServletRequest;

public interface AnalysisDataService {
    public CustomizeData getCustomizeData(HttpServletRequest request);
}
