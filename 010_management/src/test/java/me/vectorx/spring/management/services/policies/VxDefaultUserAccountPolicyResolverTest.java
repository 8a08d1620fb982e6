package me.vectorx.spring.management.services.policies;

import static org.assertj.core.api.Assertions.assertThat;

import me.vectorx.spring.management.services.policies.VxUserAccountPolicyResolver.ValidationResult;

import org.junit.jupiter.api.Test;

/**
 * 비밀번호 / 아이디 정책 규칙
 */
class VxDefaultUserAccountPolicyResolverTest {

    private final VxDefaultUserAccountPolicyResolver resolver = new VxDefaultUserAccountPolicyResolver();

    @Test
    void passwordRules() {
        assertThat(resolver.validatePassword("Qw7!kZp2#m", null, "admin01").isValid()).isTrue();

        assertInvalid(resolver.validatePassword("Qw7!kZp2", null, "admin01"), "10~16자");
        assertInvalid(resolver.validatePassword("xADMIN01q#9Z", null, "admin01"), "아이디");
        assertInvalid(resolver.validatePassword("Qw7!kZp2#m", "Qw7!kZp2#m", "admin01"), "기존 비밀번호");
        // 떨어져 있어도 같은 문자가 세 번 나오면 거부
        assertInvalid(resolver.validatePassword("a1Qa2Wa3E!", null, "admin01"), "동일 문자");
        assertInvalid(resolver.validatePassword("Qw!xyz7Kp#", null, "admin01"), "연속된 문자");
    }

    @Test
    void userIdRules() {
        assertThat(resolver.validateUserId("admin01").isValid()).isTrue();
        assertInvalid(resolver.validateUserId("adm"), "5자");
        assertInvalid(resolver.validateUserId("admin_01"), "영문 숫자");
    }

    private void assertInvalid(ValidationResult result, String message) {
        assertThat(result.isValid()).isFalse();
        assertThat(result.getInvalidMessage()).contains(message);
    }
}
