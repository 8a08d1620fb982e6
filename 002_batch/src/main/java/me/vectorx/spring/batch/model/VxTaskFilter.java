package me.vectorx.spring.batch.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 조회 요청의 쿼리 파라미터는 기본 생성자와 setter 로 바인딩되므로, 빠진 페이지 값은 아래 기본값을 갖는다.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@Builder
@NoArgsConstructor
@AllArgsConstructor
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
