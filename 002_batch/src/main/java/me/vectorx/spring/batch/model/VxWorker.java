/*
 * Serializable worker model that converts to and from the VxBatWrkr table row and can also be
 * built from configuration properties. The row's numeric capacity becomes an int and its Y/N flag
 * a Boolean. toVxBatWrkr reverses both conversions and fills null or empty audit user fields with
 * fixed defaults. Timestamps serialize to JSON as strings in the Asia/Seoul zone.
 */
package me.vectorx.spring.batch.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.With;

import me.vectorx.spring.batch.VxBatchConfigProperties;
import me.vectorx.spring.batch.data.mapper.table.model.VxBatWrkr;

import org.apache.commons.lang3.StringUtils;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
public class VxWorker implements Serializable {

    private String workerId;

    @With
    private Integer capacity = 1;

    private String endpoint;

    private Boolean enabled = true;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone="Asia/Seoul")
    private LocalDateTime regDttm;
    private String regUsrId;
    private String regUsrIp;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone="Asia/Seoul")
    private LocalDateTime updDttm;
    private String updUsrId;
    private String updUsrIp;

    public static VxWorker of(VxBatWrkr vxBatWrkr) {
        VxWorker worker = new VxWorker();
        worker.setWorkerId(vxBatWrkr.getWrkrId());
        worker.setEndpoint(vxBatWrkr.getUrl());
        // intValue drops any fractional part, so 2.7 becomes 2, and a null capacity column throws
        // NullPointerException.
        worker.setCapacity(vxBatWrkr.getCpct().intValue());
        // Only an exact "Y" counts as enabled; "y", null or any other value gives false.
        worker.setEnabled(StringUtils.equals(vxBatWrkr.getUseYn(), "Y"));
        worker.setRegDttm(vxBatWrkr.getRegDttm());
        worker.setRegUsrId(vxBatWrkr.getRegUsrId());
        worker.setRegUsrIp(vxBatWrkr.getRegUsrIp());
        worker.setUpdDttm(vxBatWrkr.getUpdDttm());
        worker.setUpdUsrId(vxBatWrkr.getUpdUsrId());
        worker.setUpdUsrIp(vxBatWrkr.getUpdUsrIp());
        return worker;
    }


    public static VxWorker of(VxBatchConfigProperties.WorkerProperties workerProperties) {
        VxWorker worker = new VxWorker();
        worker.setWorkerId(workerProperties.getId());
        worker.setEndpoint(workerProperties.getEndpoint());
        worker.setCapacity(workerProperties.getCapacity());
        // Workers taken from configuration are always enabled and carry no audit fields.
        worker.setEnabled(Boolean.TRUE);
        return worker;
    }


    public VxBatWrkr toVxBatWrkr() {
        VxBatWrkr vxBatWrkr = new VxBatWrkr();
        vxBatWrkr.setWrkrId(this.workerId);
        vxBatWrkr.setUrl(this.endpoint);
        // capacity and enabled are unboxed here, so both must be non-null when this runs.
        vxBatWrkr.setCpct(BigDecimal.valueOf(this.capacity));
        vxBatWrkr.setUseYn(this.enabled ? "Y" : "N");
        vxBatWrkr.setRegDttm(this.regDttm);
        // defaultIfEmpty replaces only null or empty values; a string of spaces is kept as it is.
        vxBatWrkr.setRegUsrId(StringUtils.defaultIfEmpty(this.regUsrId, "VECTORX_BAT"));
        vxBatWrkr.setRegUsrIp(StringUtils.defaultIfEmpty(this.regUsrIp, "127.0.0.1"));
        vxBatWrkr.setUpdDttm(this.updDttm);
        vxBatWrkr.setUpdUsrId(StringUtils.defaultIfEmpty(this.updUsrId, "VECTORX_BAT"));
        vxBatWrkr.setUpdUsrIp(StringUtils.defaultIfEmpty(this.updUsrIp, "127.0.0.1"));
        return vxBatWrkr;
    }

}
