package me.vectorx.spring.management.validation;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import javax.validation.Validation;
import javax.validation.Validator;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.store.VxCommonDataStore;
import me.vectorx.spring.management.data.mapper.VxCommonCodeDataMapper;
import me.vectorx.spring.management.models.VxCodeEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

/**
 * 공통 코드 범위 검증 (@VxManagementCodeScope)
 */
class VxManagementCodeScopeTest {

    static class Form {
        @VxManagementCodeScope(grpCd = "USE_DV_CD")
        String useDvCd;

        Form(String useDvCd) {
            this.useDvCd = useDvCd;
        }
    }

    private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
    private GenericApplicationContext context;

    @AfterEach
    void tearDown() {
        new VxApplicationContextProvider().setApplicationContext(null);
        context.close();
    }

    @Test
    void acceptsOnlyCodesOfTheGroup() {
        VxCommonCodeDataMapper codes = new VxCommonCodeDataMapper(new VxCommonDataStore(), null);
        codes.injectData(List.of(
                VxCodeEntity.builder().grpCd("USE_DV_CD").dtlCd("01").build(),
                VxCodeEntity.builder().grpCd("SYS_CD").dtlCd("02").build()));
        context = new GenericApplicationContext();
        context.registerBean(VxCommonCodeDataMapper.class, () -> codes);
        context.refresh();
        new VxApplicationContextProvider().setApplicationContext(context);

        assertThat(validator.validate(new Form("01"))).isEmpty();
        assertThat(validator.validate(new Form(""))).isEmpty();
        assertThat(validator.validate(new Form("09"))).hasSize(1);
        // 다른 그룹의 코드
        assertThat(validator.validate(new Form("02"))).hasSize(1);
    }
}
