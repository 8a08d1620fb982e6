package me.vectorx.spring.batch.model;

import java.time.LocalDateTime;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
@Builder
public class VxTaskFilter {
    private LocalDateTime nextExecDttmFrom;
    private LocalDateTime nextExecDttmTo;
    private String sttCd;
    private String useYn;
    /**
     * Builder defaults apply only when the builder never sets these fields; an explicitly passed
     * null stays null.
     */
    @Builder.Default
    private Integer pageNo = 1;
    @Builder.Default
    private Integer pageSize = 20;
    
    private String orderBy;

    private String taskId;
    private String taskNm;
}
