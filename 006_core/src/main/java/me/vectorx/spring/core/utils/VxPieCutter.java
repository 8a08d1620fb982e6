/*
 * Splits a total amount over a fixed number of units across successive cut calls. Each call gets a
 * floored proportional share, and the call that uses up the count gets the remainder, so the
 * shares add up to the total.
 */
package me.vectorx.spring.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicLong;

import lombok.Builder;

/**
 * 파라미터를 활용 입력값에 해당하는 케익을 나눈다음 특정 개수만큼 나눠준다.
 */
public class VxPieCutter {

    private final long totalAmount;
    private final long totalCount;
    private final AtomicLong leftAmount;
    private final AtomicLong leftCount;

    /**
     * The builder's leftAmount and leftCount arguments are ignored; both counters always start at
     * the totals.
     */
    @Builder
    private VxPieCutter(long totalAmount, long totalCount, AtomicLong leftAmount, AtomicLong leftCount) {
        this.totalAmount = totalAmount;
        this.totalCount = totalCount;
        this.leftAmount = new AtomicLong(totalAmount);
        this.leftCount = new AtomicLong(totalCount);
    }

    public synchronized long cut(int count) {
        leftCount.addAndGet(-count);

        // Asking for more than remains restores the count and throws, leaving leftAmount
        // unchanged.
        if (leftCount.get() < 0) {
            // 남은 개수보다 많이 요청한 경우
            leftCount.addAndGet(count);
            throw new RuntimeException("");
        }

        // The final cut returns whatever is left; for example, 1000 over three single cuts gives
        // 333, 333, then 334.
        if (leftCount.get() == 0) {
            return leftAmount.get();
        }

        BigDecimal rate = VxBigDecimalUtils.divide(BigDecimal.valueOf(count), BigDecimal.valueOf(totalCount));
        long thisPiece = VxBigDecimalUtils.floor(
                        VxBigDecimalUtils.multiply(BigDecimal.valueOf(totalAmount), rate).setScale(2, RoundingMode.HALF_UP), 0
                )
                .longValue();

        leftAmount.addAndGet(-thisPiece);
        return thisPiece;
    }
}
