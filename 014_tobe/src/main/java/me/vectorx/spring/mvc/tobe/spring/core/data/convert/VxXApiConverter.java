package me.vectorx.spring.mvc.tobe.spring.core.data.convert;

import java.util.Objects;

/**
 * S 를 T 로 바꾸는 변환기. canConvert 로 맡을 수 있는 타입 쌍인지 먼저 묻는다.
 */
public interface VxXApiConverter<S, T> {

    boolean canConvert(Class source, Class target);

    T convert(S source, VxConvertDefinition definition) throws VxXApiConvertException;

    /**
     * 원본 타입과 대상 타입의 쌍. 두 타입이 모두 같아야 같은 쌍이다.
     */
    final class ConvertiblePair {

        private final Class<?> sourceType;
        private final Class<?> targetType;

        public ConvertiblePair(Class<?> sourceType, Class<?> targetType) {
            this.sourceType = sourceType;
            this.targetType = targetType;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ConvertiblePair)) {
                return false;
            }
            ConvertiblePair pair = (ConvertiblePair) other;
            return sourceType == pair.sourceType && targetType == pair.targetType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(sourceType, targetType);
        }
    }
}
