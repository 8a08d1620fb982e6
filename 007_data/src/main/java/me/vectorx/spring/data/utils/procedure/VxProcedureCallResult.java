package me.vectorx.spring.data.utils.procedure;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * 프로시저(함수) 호출 결과
 *
 * @param <R> 결과 타입
 */
@Getter
@ToString
@AllArgsConstructor
public class VxProcedureCallResult<R> {

    private R result;

    public static <R> VxProcedureCallResult<R> from(R result) {
        return new VxProcedureCallResult<>(result);
    }
}
