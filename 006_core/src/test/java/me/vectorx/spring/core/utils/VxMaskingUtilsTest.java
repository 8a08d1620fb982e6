package me.vectorx.spring.core.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.core.utils.VxMaskingUtils.MaskingType;
import me.vectorx.spring.core.utils.annotation.VxMasked;

import org.junit.jupiter.api.Test;

/**
 * Masking by type and through @VxMasked fields.
 */
class VxMaskingUtilsTest {

    @Getter
    @Setter
    static class Person {
        @VxMasked(MaskingType.PHONE)
        private String phone = "01012345678";
        @VxMasked(MaskingType.EMAIL)
        private String email = "abcdef@example.com";
        @VxMasked(MaskingType.ID)
        private String userId = "admin";
        private String plain = "01012345678";
    }

    @Getter
    @Setter
    static class Employee extends Person {
        @VxMasked(MaskingType.CARD_NO)
        private String cardNo = "1234-5678-9012-3456";
    }

    @Test
    void maskTextByType() {
        assertThat(VxMaskingUtils.maskText(MaskingType.PHONE, "010-1234-5678")).isEqualTo("010-****-5678");
        assertThat(VxMaskingUtils.maskText(MaskingType.PERSONAL_NO, "900101-1234567")).isEqualTo("900101-1******");
        assertThat(VxMaskingUtils.maskText(MaskingType.IP, "192.168.10.20")).isEqualTo("192.168.***.20");
        assertThat(VxMaskingUtils.maskText(MaskingType.CARD_NO, "1234567890123456")).isEqualTo("1234-****-****-3456");
        assertThat(VxMaskingUtils.maskText("UNKNOWN", "text")).isEmpty();
        assertThat(VxMaskingUtils.maskText(MaskingType.NAME, null)).isEmpty();
    }

    @Test
    void maskedFieldsAreMaskedInPlaceIncludingInheritedAndNested() {
        Employee employee = new Employee();
        Person excluded = new Person();
        VxMaskingUtils.maskTextFields(List.of(employee));
        VxMaskingUtils.maskTextFields(excluded, "userId");

        assertThat(employee.getPhone()).isEqualTo("010****5678");
        assertThat(employee.getEmail()).isEqualTo("ab****@example.com");
        assertThat(employee.getUserId()).isEqualTo("adm**");
        assertThat(employee.getCardNo()).isEqualTo("1234-****-****-3456");
        assertThat(employee.getPlain()).isEqualTo("01012345678");
        assertThat(excluded.getUserId()).isEqualTo("admin");
        assertThat(excluded.getPhone()).isEqualTo("010****5678");
    }
}
