/*
 * Bean Validation check that a string is a known code in the group named by the annotation's
 * grpCd. initialize stores the group once. isValid looks the value up through the common-code
 * mapper, which it fetches from the application context on each call.
 */
package me.vectorx.spring.management.validation.validators;

import java.util.Optional;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.data.mapper.VxCommonCodeDataMapper;
import me.vectorx.spring.management.models.VxCodeEntity;
import me.vectorx.spring.management.validation.VxManagementCodeScope;

import org.apache.tika.utils.StringUtils;

@Slf4j
public class VxManagementCodeScopeValidator
        implements ConstraintValidator<VxManagementCodeScope, String> {
    private String grpCd;

    @Override
    public void initialize(VxManagementCodeScope constraintAnnotation) {
        this.grpCd = constraintAnnotation.grpCd();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Null and empty strings pass without any lookup, so this constraint alone does not make a
        // value required.
        if (StringUtils.isEmpty(value)) {
            return true;
        }

        VxCommonCodeDataMapper commonCodeDataMapper =
                VxApplicationContextProvider.getBeanSafety(VxCommonCodeDataMapper.class);
        // With a mapper bean present, the value is valid only if the mapper returns a code for the
        // pair (grpCd, value); without one, every value passes.
        if (commonCodeDataMapper != null) {
            Optional<VxCodeEntity> codeEntity = commonCodeDataMapper.map(this.grpCd, value);
            return codeEntity.isPresent();
        }

        log.debug("When VxCommonCodeDataMapper bean wasn't registerred, validation result is always true.");
        return true;
    }

}
