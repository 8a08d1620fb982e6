package me.vectorx.spring.core.utils.data;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A pair of two values.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VxBiValue<A, B> {
    private A value1;
    private B value2;

    public static <A, B> VxBiValue<A, B> of(A value1, B value2) {
        return new VxBiValue<>(value1, value2);
    }
}
