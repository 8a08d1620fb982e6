/*
 * Serializable task record holding identity, enabled flag, a policy code, a delay in seconds, one
 * schedule expression with its last and next run times, a status code and audit fields, with
 * Lombok generating accessors, equality and toString.
 */
package me.vectorx.spring.batch.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class VxTask implements Serializable {

    private String taskId;
    private String taskName;
    private String taskDesc;
    private boolean enabled;
    private String wipPolicyCd;
    private Integer delayInSecond;

    /**
     * Written to JSON as second-precision strings with no offset, interpreted in the Asia/Seoul
     * zone; the run times below carry no such format and follow the mapper's defaults.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "Asia/Seoul")
    private LocalDateTime regDttm;

    private String taskSchdlTypeCd; // expression type

    private String taskSchdlExpr; // Expression

    private LocalDateTime lastExecDttm; // Last Execute Date Time
    private LocalDateTime nextExecDttm; // Next Execute Date Time

    private String sttCd; // Status Code

    private String regUsrId;
    private String regUsrIp;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "Asia/Seoul")
    private LocalDateTime updDttm;

    private String updUsrId;
    private String updUsrIp;

}
