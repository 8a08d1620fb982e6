/*
 * Turns optional worker search fields into a VxBatWrkrExample query, adding one equality condition
 * for each non-null field; all conditions go into a single Criteria, so a worker must match every
 * one.
 */
package me.vectorx.spring.batch.model;

import lombok.Data;
import lombok.NoArgsConstructor;

import me.vectorx.spring.batch.data.mapper.table.model.VxBatWrkrExample;

@Data
@NoArgsConstructor
public class VxWorkerFilter {
    private Boolean enabled;
    private String wrkrId;
    private String url;

    public VxBatWrkrExample toVxBatWrkrExample() {
        VxBatWrkrExample vxBatWrkrExample = new VxBatWrkrExample();
        VxBatWrkrExample.Criteria criteria = vxBatWrkrExample.createCriteria();

        // A null enabled adds no use-flag condition; true maps to "Y" and false to "N".
        if (this.enabled != null) {
            criteria.andUseYnEqualTo(this.enabled ? "Y" : "N");
        }

        if (this.wrkrId != null) {
            criteria.andWrkrIdEqualTo(this.wrkrId);
        }

        if (this.url != null) {
            criteria.andUrlEqualTo(this.url);
        }

        return vxBatWrkrExample;
    }
}
