/*
 * Masks personal-data strings by type name, using a shared registry, MASK_MAP, that maps
 * MaskingType constants to Mask objects and is filled in the static initializer. Each Mask wraps a
 * per-type function, so null or empty input comes back unchanged before that function runs.
 * maskText(type, text) looks up one mask. maskTextFields walks maps, collections and objects and
 * rewrites String fields annotated with VxMasked in place. registerMask and unregisterMask change
 * the same map that both of those methods read. The Masks interface holds its own Mask instances,
 * which are separate from the map entries.
 */
package me.vectorx.spring.core.utils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.utils.annotation.VxMasked;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ObjectUtils;

/**
 * 개인정보 마스킹 유틸
 */
@SuppressWarnings({"unused", "WeakerAccess"})
@UtilityClass
public final class VxMaskingUtils {

    /**
     * RawText 를 Masking 처리하는 클래스
     */
    public static class Mask {

        /**
         * Always holds a function built by wrapFunction, so it is never null even when no masking
         * function was given.
         */
        private Function<String, String> textMaskFn;


        public Mask(Function<String, String> textMaskFn) {
            this.textMaskFn = wrapFunction(textMaskFn);
        }

        public Mask() {
            this.textMaskFn = wrapFunction(null);
        }

        /**
         * 입력이 비어있거나 textMaskFn 이 없을 경우, 입력을 그대로 반환할 로직을 구성하는 메소드
         */
        private Function<String, String> wrapFunction(Function<String, String> textMaskFn) {

            // The returned lambda captures the argument, so each setMaskingFunction call builds a
            // new wrapper around the new function.
            return text -> {

                // StringUtils.isEmpty is true for null and "", so null stays null here;
                // whitespace-only text is not empty and does reach the masking function.
                if (StringUtils.isEmpty(text)) {
                    return text;
                }

                // With no function, the wrapper acts as the identity, which is how the no-arg
                // constructor behaves.
                if (textMaskFn != null) {
                    return textMaskFn.apply(text);
                }

                return text;
            };
        }

        /**
         * Text 를 Masking 처리하는 메소드
         */
        public String maskText(String text) {
            return textMaskFn.apply(text);
        }

        /**
         * Masking 처리 로직을 설정하는 메소드
         */
        public void setMaskingFunction(Function<String, String> textMaskFn) {
            this.textMaskFn = wrapFunction(textMaskFn);
        }

        /**
         * Masking 처리 로직을 반환하는 메소드
         */
        public Function<String, String> getMaskingFunction() {
            // Returns the wrapper, not the raw function that was passed in.
            return this.textMaskFn;
        }

    }

    /**
     * 마스킹 타입 정의 인터페이스
     */
    public interface MaskingType {

        String NAME = "NAME";
        String EMAIL = "EMAIL";
        String PHONE = "PHONE";
        String PERSONAL_NO = "PERSONAL_NO";
        String ID = "ID";
        String IP = "IP";
        String ADDRESS = "ADDRESS";
        String ZIP_NO = "ZIP_NO";
        String POSTAL_CODE = "POSTAL_CODE";
        String CARD_NO = "CARD_NO";
        String CARD_PERIOD = "CARD_PERIOD";
        String ACC_NO = "ACC_NO";

    }


    /**
     * 마스킹 Map
     */
    public static final Map<String, Mask> MASK_MAP = new HashMap<>();

    /**
     * 이름 마스킹 Function
     */
    public static final Function<String, String> NAME_MASKING_FUNCTION = (text) -> {

        // Called through a Mask, only whitespace-only text reaches this branch, because null and
        // "" are caught earlier.
        if (text == null || text.trim().isEmpty()) {
            return "";
        }

        int startIndex = 1;
        int endIndex;

        // Output is built from the trimmed text. "홍길동" has length 3, endIndex 2, index 1 masked,
        // giving "홍*동". "김철" has endIndex 2, index 1 masked, giving "김*". A single character gives
        // endIndex 1, so nothing is masked.
        if (text.trim().length() > 2) {
            endIndex = text.trim().length() - 1; // 세글자 이상 -> 가*다 //
        } else {
            endIndex = text.trim().length(); // 두글자 이하 -> 가* //
        }

        StringBuilder maskedName = new StringBuilder();
        char[] chars = text.trim().toCharArray();

        for (int i = 0; i < chars.length; i++) {
            if (i < startIndex || i >= endIndex) {
                maskedName.append(chars[i]);
            } else {
                maskedName.append("*");
            }
        }
        return maskedName.toString();
    };

    /**
     * 이메일 마스킹 Function
     */
    public static final Function<String, String> EMAIL_MASKING_FUNCTION = (text) -> {
        String regex = "([a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.[a-zA-Z0-9._-]+)";
        Matcher matcher = Pattern.compile(regex).matcher(text);

        // Only the first email-like match sets the length, but the replaceAll below runs over the
        // whole text.
        if (matcher.find()) {

            String target = matcher.group(1); // 첫번째 그룹
            int strLength = target.split("\\@")[0].length() - Math.min(target.split("\\@")[0].length(), 3);

            return text.replaceAll(".(?=.{0," + strLength + "}@)", "*");
        }

        return text;
    };

    /**
     * 휴대전화 마스킹 Function
     */
    public static final Function<String, String> PHONE_MASKING_FUNCTION = (text) -> {
        // Matches digits only at the end. "01012345678" splits into 010/1234/5678 and becomes
        // "010****5678". A hyphenated number fails here because its last block has only 4 digits.
        String regex = "(\\d{2,3})(\\d{3,4})(\\d{4})$";
        Matcher matcher = Pattern.compile(regex).matcher(text);

        if (matcher.find()) {
            String replaceTarget = matcher.group(2);
            char[] c = new char[replaceTarget.length()];
            Arrays.fill(c, '*');
            return text.substring(0, matcher.start(2)) + String.valueOf(c) + text.substring(matcher.end(2));
        }

        // Optional hyphens: "010-1234-5678" becomes "010-****-5678".
        regex = "(\\d{2,3})-?(\\d{3,4})-?(\\d{4})$";
        matcher = Pattern.compile(regex).matcher(text);

        if (matcher.find()) {
            String replaceTarget = matcher.group(2);
            char[] c = new char[replaceTarget.length()];
            Arrays.fill(c, '*');
            return text.substring(0, matcher.start(2)) + String.valueOf(c) + text.substring(matcher.end(2));
        }

        return text;
    };

    /**
     * 주민등록번호 마스킹 Function
     */
    public static final Function<String, String> PERSONAL_NO_MASKING_FUNCTION = (text) -> {
        String originStr = text;

        if (StringUtils.isEmpty(originStr)) {
            return originStr;
        }

        // Hyphenated form: six birth-date digits with month and day range checks, then a first
        // digit of 1 to 4 and six more digits.
        final String regEx = "(?:[0-9]{2}(?:0[1-9]|1[0-2])(?:0[1-9]|[1,2][0-9]|3[0,1]))-[1-4]{1}[0-9]{6}\\b";
        Matcher matcher = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE).matcher(originStr);

        if (matcher.find()) {
            String target = matcher.group(0);
            // The matched number, made of digits and a hyphen, is used as the regex, so it matches
            // literally and every copy is replaced. "900101-1234567" becomes "900101-1******".
            return originStr.replaceAll(target, target.replaceAll("(-?)([1-4]{1})([0-9]{6})\\b", "$1$2******"));
        }

        // Fallback for 13 contiguous digits: the last six are masked, for example "9001011234567"
        // becomes "9001011******".
        Matcher matcher2 = Pattern.compile("\\d{13}", Pattern.CASE_INSENSITIVE).matcher(originStr);
        if (matcher2.find()) {
            return originStr.replace(matcher2.group(0), matcher2.group(0).replaceAll("([0-9]{6})$", "******"));
        }

        return text;
    };

    /**
     * 아이디 마스킹 Function
     */
    public static final Function<String, String> ID_MASKING_FUNCTION = (text) -> {
        String maskingStr;
        String originStr = text;

        // Length 1 is unchanged, "ab" becomes "a*" and "abcd" becomes "ab**". The patterns use \S,
        // so trailing whitespace leaves the text unchanged.
        if (originStr.length() < 2) {
            maskingStr = originStr;
        } else if (originStr.length() < 3) {
            maskingStr = originStr.replaceAll("\\S{1}$", "*");
        } else {
            maskingStr = originStr.replaceAll("\\S{2}$", "**");
        }

        return maskingStr;
    };

    /**
     * IP 마스킹 Function
     */
    public static final Function<String, String> IP_MASKING_FUNCTION = (text) -> {
        // RegExp IP(v4) 검증
        String regex = "^(?=\\d+\\.\\d+\\.\\d+\\.\\d+$)(?:(?:25[0-5]|2[0-4][0-9]|1[0-9]{2}|[1-9][0-9]|[0-9])\\.?){4}$";
        // Text that is not four dotted octets in 0 to 255 is returned as is.
        if (!Pattern.compile(regex).matcher(text).find()) {
            return text;
        } else {
            String maskingStr;
            String originStr = text;
            String[] originStrArray = originStr.split("\\.");

            if (Integer.parseInt(originStrArray[0]) >= 128 && Integer.parseInt(originStrArray[0]) <= 191) {
                // B 클래스 (128 ~ 191)
                maskingStr = originStrArray[0] + ".***." + originStrArray[2] + "." + originStrArray[3];
            } else if (Integer.parseInt(originStrArray[0]) >= 192 && Integer.parseInt(originStrArray[0]) <= 223) {
                // C 클래스 (192 ~ 223)
                maskingStr = originStrArray[0] + "." + originStrArray[1] + ".***." + originStrArray[3];
            } else {
                // A 클래스 (0 ~ 127), D (224 ~ 239), E (240 ~ 255)
                maskingStr = originStrArray[0] + ".***." + originStrArray[2] + "." + originStrArray[3];
            }

            return maskingStr;
        }
    };

    /**
     * 주소 Function
     */
    public static final Function<String, String> ADDRESS_MASKING_FUNCTION = (text) -> {
        // Splits on single spaces. With more than four tokens, the first four are kept and the
        // rest becomes " ****". Otherwise the last four characters are masked: "서울시 강남구" (7 chars)
        // becomes "서울시****".
        String[] values = text.split(" ");

        if (values.length > 4) {
            return values[0] + " " + values[1] + " " + values[2] + " " + values[3] + " ****";
        } else {
            if (text.length() > 4) {
                return text.substring(0, text.length() - 4) + "****";
            } else {
                return text;
            }
        }

    };

    // Shared by ZIP_NO and POSTAL_CODE: masks the last three characters, so "06236" becomes
    // "06***". Text shorter than 4 is returned as is.
    public static final Function<String, String> ZIP_NO_MASKING_FUNCTION = (text) -> {
        if (text.length() < 4) {
            return text;
        }
        return text.substring(0, text.length() - 3) + "***";
    };

    public static final Function<String, String> CARD_NO_MASKING_FUNCTION = (text) -> {
        String regex = "(\\d{4})-(\\d{4})-(\\d{4})-(\\d{4})";
        Matcher matcher1 = Pattern.compile(regex).matcher(text);

        if (matcher1.find()) {
            // The loop runs i = 0 to 3. Only i = 0, the whole match, changes the text to
            // "1234-****-****-5678". Each 4-digit group does not match the full pattern, so it is
            // replaced by itself.
            for (int i = 0; i < matcher1.groupCount(); i++) {
                text = text.replaceAll(matcher1.group(i),
                        matcher1.group(i).replaceAll(regex, "$1-****-****-$4"));
            }
        }

        // Second pass for 16 unbroken digits, which also inserts hyphens: "1234567812345678"
        // becomes "1234-****-****-5678".
        Matcher matcher2 = Pattern.compile("(\\d{4})(\\d{4})(\\d{4})(\\d{4})").matcher(text);

        if (matcher2.find()) {
            for (int i = 0; i < matcher2.groupCount(); i++) {
                text = text.replaceAll(matcher2.group(i),
                        matcher2.group(i).replaceAll("(\\d{4})(\\d{4})(\\d{4})(\\d{4})", "$1-****-****-$4"));
            }
        }

        return text;
    };

    // Any non-empty input becomes the same fixed mask.
    public static final Function<String, String> CARD_PERIOD_MASKING_FUNCTION = (text) -> "**/**";

    public static final Function<String, String> ACC_NO_MASKING_FUNCTION = (text) -> {
        // Pads to at least 7 characters, then replaces the last six. "12345678901" becomes
        // "12345******" and "123" (padded "123    ") becomes "1******".
        String phase1 = StringUtils.rightPad(text, 7, " ");
        return phase1.substring(0, phase1.length() - 6) + "******";
    };

    static { // Static Initializer
        // Runs once at class load, so these built-in types are present before any maskText or
        // maskTextFields call.
        MASK_MAP.put(MaskingType.NAME, new Mask(NAME_MASKING_FUNCTION));
        MASK_MAP.put(MaskingType.EMAIL, new Mask(EMAIL_MASKING_FUNCTION));
        MASK_MAP.put(MaskingType.PHONE, new Mask(PHONE_MASKING_FUNCTION));
        MASK_MAP.put(MaskingType.PERSONAL_NO, new Mask(PERSONAL_NO_MASKING_FUNCTION));
        MASK_MAP.put(MaskingType.ID, new Mask(ID_MASKING_FUNCTION));
        MASK_MAP.put(MaskingType.IP, new Mask(IP_MASKING_FUNCTION));
        MASK_MAP.put(MaskingType.ADDRESS, new Mask(ADDRESS_MASKING_FUNCTION));
        MASK_MAP.put(MaskingType.ZIP_NO, new Mask(ZIP_NO_MASKING_FUNCTION));
        MASK_MAP.put(MaskingType.POSTAL_CODE, new Mask(ZIP_NO_MASKING_FUNCTION));
        MASK_MAP.put(MaskingType.CARD_NO, new Mask(CARD_NO_MASKING_FUNCTION));
        MASK_MAP.put(MaskingType.CARD_PERIOD, new Mask(CARD_PERIOD_MASKING_FUNCTION));
        MASK_MAP.put(MaskingType.ACC_NO, new Mask(ACC_NO_MASKING_FUNCTION));
    }

    /**
     * Mask 값 인터페이스
     */
    public interface Masks {

        /**
         * These instances are not the map's entries, so registerMask or setMaskingFunction on a
         * map entry does not change them.
         */
        Mask NAME = new Mask(NAME_MASKING_FUNCTION);
        Mask EMAIL = new Mask(EMAIL_MASKING_FUNCTION);
        Mask PHONE = new Mask(PHONE_MASKING_FUNCTION);
        Mask PERSONAL_NO = new Mask(PERSONAL_NO_MASKING_FUNCTION);
        Mask ID = new Mask(ID_MASKING_FUNCTION);
        Mask IP = new Mask(IP_MASKING_FUNCTION);
        Mask ADDRESS = new Mask(ADDRESS_MASKING_FUNCTION);
        Mask ZIP_NO = new Mask(ZIP_NO_MASKING_FUNCTION);
        Mask POSTAL_CODE = new Mask(ZIP_NO_MASKING_FUNCTION);
        Mask CARD_NO = new Mask(CARD_NO_MASKING_FUNCTION);
        Mask CARD_PERIOD = new Mask(CARD_PERIOD_MASKING_FUNCTION);
        Mask ACC_NO = new Mask(ACC_NO_MASKING_FUNCTION);

    }


    /**
     * TEXT Masking
     *
     * @param type 마스킹 타입
     * @param text 원본문자 text
     * @return 마스킹된 text, type 이 없을 경우 ""
     */
    public static String maskText(String type, String text) {
        // Unlike Mask.maskText, null input yields "" here. An unregistered type also yields "".
        if (StringUtils.isEmpty(text)) {
            return "";
        }

        if (!MASK_MAP.containsKey(type)) {
            return "";
        }

        return MASK_MAP.get(type).maskText(text);
    }

    /**
     * @param obj                설정된 annotation 값에 따라 마스킹을 진행할 대상 객체
     * @param excludeFieldsName  설정된 annotation 값에 의해 마스킹을 진행할 멤버요소 중에서 제외시킬 요소
     * @category 입력된 객체의 요청된 필드를 자동 마스킹 처리하는 메소드
     */
    public static void maskTextFields(final Object obj, final String... excludeFieldsName) {

        // Spring's ObjectUtils.isEmpty also treats empty strings, arrays, collections and maps as
        // empty, so they are skipped.
        if (ObjectUtils.isEmpty(obj)) {
            return;
        }

        if (!VxReflectionUtils.isObjectType(obj)) {
            return;
        }

        // Only map values are visited, not keys; recursion passes the same exclusion names down.
        if (obj instanceof Map) {
            ((Map<?, ?>) obj).entrySet().forEach((e) -> maskTextFields(e.getValue(), excludeFieldsName));
            return;
        }

        if (obj instanceof Collection) {
            for (Object row : ((Collection<?>) obj)) {
                maskTextFields(row, excludeFieldsName);
            }
            return;
        }

        List<Field> fields = VxReflectionUtils.getInheritedFields(obj.getClass());

        for (Field field : fields) {

            // Fields whose declared type is not assignable to String are never touched, even when
            // annotated.
            if (!String.class.isAssignableFrom(field.getType())) {
                continue;
            }

            VxMasked masked = AnnotationUtils.findAnnotation(field, VxMasked.class);

            if (masked != null) {

                // An annotation naming an unregistered type is silently ignored.
                if (!MASK_MAP.containsKey(masked.value())) {
                    continue;
                }

                // Exclusion compares the simple field name, so it applies at every nesting level
                // reached by recursion.
                if (ArrayUtils.contains(excludeFieldsName, field.getName())) {
                    continue;
                }

                Mask mask = MASK_MAP.get(masked.value());
                Object fieldValue = VxBeanUtils.getFieldValue(obj, field.getName());

                // Null values fail instanceof and are left as they are.
                if (!(fieldValue instanceof String)) {
                    continue;
                }

                // Mutates the given object in place; nothing is returned.
                VxBeanUtils.setFieldValue(obj, field.getName(), mask.maskText((String) fieldValue));
            }
        }

    }

    /**
     * 사용자 커스텀 Mask 를 등록하는 메소드
     *
     * @param key  마스킹 타입
     * @param mask 마스킹 로직
     */
    public static void registerMask(String key, Mask mask) {
        // Replaces any existing entry, built-ins included, for all later lookups through the
        // shared map.
        MASK_MAP.put(key, mask);
    }

    /**
     * 사용자 커스텀 Mask 를 MASK_MAP 에서 해제하는 메소드
     *
     * @param key 마스킹 타입
     */
    public static void unregisterMask(String key) {
        // After a built-in key is removed, maskText returns "" and maskTextFields skips fields for
        // that type.
        MASK_MAP.remove(key);
    }

}
