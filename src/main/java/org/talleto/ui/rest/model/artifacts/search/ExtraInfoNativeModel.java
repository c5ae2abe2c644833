/*
 * Accumulates summary figures over a series of query result rows. Each setExtraInfoByRow call
 * counts one version, optionally adds that row's downloads, and keeps the newest modified date
 * seen so far.
 */
package org.talleto.ui.rest.model.artifacts.search;

import java.util.Date;

import lombok.Data;

import org.talleto.aql.result.rows.AqlBaseFullRowImpl;
import org.talleto.aql.result.rows.AqlItem;
import org.talleto.rest.common.model.RestModel;
import org.talleto.rest.common.util.JsonUtil;

@Data
public class ExtraInfoNativeModel implements RestModel {
    private Integer totalDownloads;
    private int totalVersions;
    private Date lastModified;


    // ****************** public methods ***********************

    public void setExtraInfoByRow(AqlItem aqlBaseFullRow, boolean includeTotalDownloads) {
        if (includeTotalDownloads) {
            // totalDownloads stays null until a row is counted with downloads included; for
            // example, rows with 3 and 5 downloads give 8.
            if (totalDownloads == null) {
                totalDownloads = 0;
            }
            // The row must be an AqlBaseFullRowImpl, or this cast throws ClassCastException.
            totalDownloads += ((AqlBaseFullRowImpl) aqlBaseFullRow).getDownloads();
        }
        totalVersions++;
        Date rowLastModified = aqlBaseFullRow.getModified();
        // The first row always sets the date; later rows replace it only when strictly newer.
        if (lastModified == null || lastModified.before(rowLastModified)) {
            lastModified = rowLastModified;
        }
    }

    @Override
    public String toString() {
        return JsonUtil.jsonToString(this);
    }
}
