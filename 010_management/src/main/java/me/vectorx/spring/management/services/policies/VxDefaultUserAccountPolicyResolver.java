/*
 * Default account policy: it issues an 8-character initial password and checks passwords and user
 * ids against fixed rules. Each validate method runs its checks in order inside one try block. The
 * first broken rule throws a RuntimeException, which the catch turns into a failed
 * ValidationResult carrying that message. Passing every check returns valid with a null message.
 */
package me.vectorx.spring.management.services.policies;

import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.vectorx.spring.core.utils.VxSystemUtils;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.management.properties.VxManagementBoProperties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class VxDefaultUserAccountPolicyResolver implements VxUserAccountPolicyResolver {

    @Override
    public String generateInitialPassword(String userId) {
        // Takes the first 8 characters of a generated UUID string; userId plays no part.
        return VxSystemUtils.generateUrl62UUIDv4().substring(0, 8);
    }

    @Override
    public ValidationResult validatePassword(String password, String oldPassword, String userId) {

        // A null password throws NullPointerException on length(), which the catch also turns into
        // an invalid result, here with a null message.
        try {
            // Check password length
            if (password.length() < 10 || password.length() > 16) {
                throw new RuntimeException("비밀번호는 10~16자로 입력하십시오.");
            }

            // Contains user id
            if (StringUtils.containsIgnoreCase(password, userId)) {
                throw new RuntimeException("비밀번호는 아이디를 포함할 수 없습니다.");
            }

            // Equals old password
            if (StringUtils.isNotEmpty(oldPassword) && StringUtils.equals(password, oldPassword)) {
                throw new RuntimeException("기존 비밀번호와 동일합니다.");
            }

            // Same character used 3 times or more
            Stream.of(password.split("")).collect(Collectors.groupingBy(p -> p)).entrySet().forEach(p -> {
                if (p.getValue().size() > 2) {
                    throw new RuntimeException("동일 문자를 3자리 이상 사용할 수 없습니다.");
                }
            });

            // 3 or more consecutive ascending characters
            int nextWordCnt = 0;
            // Holds the previous character, null for the first one, so comparison starts at the
            // second character.
            Byte beforeCharCode = null;
            for (int i = 0; i < password.length(); i++) {
                char ch = password.charAt(i);
                if (beforeCharCode != null) {
                    // nextWordCnt counts unbroken +1 steps, and two steps means three ascending
                    // characters. For "q123", '2' gives 1 and '3' gives 2, which throws. A
                    // descending run such as "321" passes.
                    if (beforeCharCode + 1 == ch) {
                        nextWordCnt += 1;
                    } else {
                        nextWordCnt = 0;
                    }
                }
                if (nextWordCnt >= 2) {
                    throw new RuntimeException("연속된 문자를 3자리 이상 사용할 수 없습니다.");
                }
                beforeCharCode = (byte) ch;
            }
        } catch (Exception e) {
            return new ValidationResult(false, e.getMessage());
        }

        return new ValidationResult(true, null);
    }

    @Override
    public ValidationResult validateUserId(String userId) {

        // When no properties bean comes back, the reserved-id check is skipped and only the length
        // and character rules apply.
        VxManagementBoProperties prop =
                VxApplicationContextProvider.getBeanSafety(VxManagementBoProperties.class);

        try {
            if (prop != null) {
                // Matching against reserved ids ignores case, so "Guest1" is rejected if "guest1"
                // is listed.
                if (CollectionUtils.isNotEmpty(prop.getApp().getIgnoreUserIds()) && prop.getApp()
                        .getIgnoreUserIds().stream().anyMatch(id -> StringUtils.equalsIgnoreCase(id, userId))) {
                    throw new RuntimeException("사용 불가능한 아이디입니다.");
                }
            }

            // Check id length
            if (userId.length() < 5) {
                throw new RuntimeException("아이디는 5자 이상으로 입력하십시오.");
            }
            // 영어, 숫자로만 입력가능하다.
            if (!Pattern.matches("[a-zA-Z0-9]+", userId)) {
                throw new RuntimeException("아이디는 영문 숫자만 입력 가능합니다.");
            }
        } catch (Exception e) {
            return new ValidationResult(false, e.getMessage());
        }

        return new ValidationResult(true, null);
    }

}
