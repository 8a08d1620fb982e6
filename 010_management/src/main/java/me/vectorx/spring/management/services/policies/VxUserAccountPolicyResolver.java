package me.vectorx.spring.management.services.policies;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

public interface VxUserAccountPolicyResolver {

    String generateInitialPassword(String userId);

    ValidationResult validatePassword(String password, String oldPassword, String userId);

    /**
     * Returns userId validation result
     * 
     * @param userId user id to validate
     * @return validation result
     */
    ValidationResult validateUserId(String userId);

    /**
     * valid=false carries the message to show. The default resolver leaves the message null when
     * valid is true.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ValidationResult {
        private boolean valid;
        private String invalidMessage;
    }
}
