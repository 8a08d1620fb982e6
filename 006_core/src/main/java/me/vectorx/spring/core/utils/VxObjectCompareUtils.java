package me.vectorx.spring.core.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Builder;
import lombok.Getter;

import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * POJO 변경사항 비교 유틸
 */
@SuppressWarnings({"unused"})
public class VxObjectCompareUtils {

    /**
     * 추적하게 될 객체를 지정하는 커스텀 어노테이션
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface PojoWatch {

        String code();

        String description() default "";

        String[] tags() default {};
    }

    /**
     * 변경된 사항이 담긴 클래스
     */
    @Getter
    @Builder
    public static class PojoCompareResult {
        private String fieldName;
        private String code;
        private Object before;
        private Object after;
    }

    /**
     * 주어진 태그 목록에 활성 태그가 모두 포함되는지 확인하는 메소드
     *
     * @param activeTags 확인할 활성 태그
     * @param tags       필드에 지정된 태그
     * @return tags 가 null 이면 true, activeTags 가 비어있으면 true, activeTags 가 모두 포함되어있으면 true, 그렇지 않으면 false
     */
    public static boolean includes(String[] activeTags, String[] tags) {

        if (tags == null) {
            return true;
        }

        // binarySearch needs a sorted array, so tags is sorted in place first.
        Arrays.sort(tags);
        // An empty activeTags always matches, so every watched field is compared.
        return Arrays.stream(activeTags).allMatch((each) -> Arrays.binarySearch(tags, each) > -1);
    }


    /**
     * 두 객체의 필드를 자동으로 비교하여 값이 변경된 항목을 안내해주는 메소드
     *
     * @param source     이전 객체
     * @param target     이후 객체
     * @param activeTags 해당 태그가 붙여진 멤버만 비교
     * @param <T>        비교하고자하는 POJO 타입
     * @return 변경된 사항이 담긴 리스트
     */
    public static <T> List<PojoCompareResult> compareBean(
            T source,
            T target,
            String[] activeTags
    ) {

        List<PojoCompareResult> results = new ArrayList<>();
        // Fields come from the source's class, including superclasses, and are read from both
        // objects.
        List<Field> fieldList = FieldUtils.getFieldsListWithAnnotation(source.getClass(), PojoWatch.class);

        for (Field each : fieldList) {

            PojoWatch pojoWatch = each.getAnnotation(PojoWatch.class);
            String code = pojoWatch.code();
            String[] tags = pojoWatch.tags();

            boolean tagsMatched = VxObjectCompareUtils.includes(activeTags, tags);

            if (!tagsMatched) {
                continue;
            }

            Object sourceObject = readField(each, source);
            Object targetObject = readField(each, target);
            String fieldName = each.getName();

            String sourceString = String.valueOf(sourceObject);
            String targetString = String.valueOf(targetObject);

            boolean equals;
            // Comparable values compare by compareTo, so BigDecimal "1.0" and "1.00" count as
            // equal. A null on either side falls back to comparing strings, where null reads as
            // "null".
            if (sourceObject instanceof Comparable && targetObject instanceof Comparable) {
                equals = Comparable.class.cast(sourceObject).compareTo(targetObject) == 0;
            } else {
                equals = sourceString.equals(targetString);
            }

            if (equals) {
                continue;
            }

            PojoCompareResult pcr = PojoCompareResult.builder()
                    .fieldName(fieldName)
                    .code(code)
                    .before(sourceString)
                    .after(targetString)
                    .build();

            results.add(pcr);
        }

        return results;
    }

    /**
     * 두 객체의 필드를 자동으로 비교하여 값이 변경된 항목을 안내해주는 메소드
     *
     * @param source 이전 객체
     * @param target 이후 객체
     * @param <T>    비교하고자하는 POJO 타입
     * @return 변경된 사항이 담긴 리스트
     */
    public static <T> List<PojoCompareResult> compareBean(T source, T target) {
        return compareBean(source, target, new String[0]);
    }


    /**
     * 객체 Field 값 읽기
     *
     * @param field  멤버요소
     * @param target 대상객체
     * @return 요청된 멤버요소의 값, 읽을 수 없으면 null
     */
    public static Object readField(final Field field, final Object target) {
        try {
            // Forces access to private fields. When a field can't be read it reads as null, so it
            // compares as "null".
            return FieldUtils.readField(field, target, true);
        } catch (IllegalAccessException e) {
            // 접근할 수 없는 경우 null 반환
        }
        return null;
    }

}
