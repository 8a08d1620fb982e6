package me.vectorx.spring.security.exception;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class VxSecurityResponseCodesTest {

    @Test
    void eachErrorHasItsOwnCode() {
        // 응답 코드로 상수를 되찾으므로 코드가 겹치면 두 오류를 구분할 수 없다
        assertThat(Stream.of(VxSecurityResponseCodes.values()).map(VxSecurityResponseCodes::getCode)).doesNotHaveDuplicates();
    }
}
