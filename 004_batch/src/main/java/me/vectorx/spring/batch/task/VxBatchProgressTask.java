/*
 * Runs a task over a fetched list of items one item at a time, counting successes and failures and
 * logging progress with an estimated time left after each item. prepare() must run before
 * execute(), because it creates the stop watch and counters and loads the total count and the item
 * list that execute() uses. close() then reads the same counters and stop watch to log a summary.
 * Subclasses supply count(), fetch() and the per-item execute().
 */
package me.vectorx.spring.batch.task;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.batch.common.VxDurationUtils;
import me.vectorx.spring.batch.model.VxTaskInstance;

import org.apache.commons.lang3.time.StopWatch;

@Slf4j
public abstract class VxBatchProgressTask<T> extends VxBatchTask {
    private StopWatch stopWatch;
    private List<T> data;
    private AtomicLong counter;
    private AtomicLong successCounter;
    private AtomicLong failureCounter;
    private long totalCount;

    @Override
    protected final void prepare(VxTaskInstance taskInstance) {
        stopWatch = StopWatch.create();
        totalCount = count(taskInstance);
        counter = new AtomicLong(0);
        successCounter = new AtomicLong(0);
        failureCounter = new AtomicLong(0);
        data = fetch(taskInstance);
    }

    protected abstract long count(VxTaskInstance taskInstance);

    protected abstract List<T> fetch(VxTaskInstance taskInstance);

    @Override
    protected final void execute(VxTaskInstance taskInstance) {
        stopWatch.start();

        // An item that fails is counted and logged, and the loop moves on to the next item.
        for (T each : data) {
            try {
                execute(taskInstance, each);
                successCounter.incrementAndGet();
            } catch (Exception e) {
                log.warn(e.getMessage(), e);
                failureCounter.incrementAndGet();
            } catch (Throwable t) {
                log.error(t.getMessage(), t);
                failureCounter.incrementAndGet();
            }

            // currentCount is at least 1 here, so the division on the next line never divides by
            // zero. The estimate is elapsed time times the remaining items over the items done.
            // For example, 10 of 100 items done in 5000 ms gives 5000 * 90 / 10 = 45000 ms, shown
            // as 00:00:45.
            long currentCount = counter.incrementAndGet();

            // 남은 시간 계산
            long leftInMillis = stopWatch.getTime() * (totalCount - currentCount) / currentCount;
            String leftString = VxDurationUtils.formatDuration(Duration.ofMillis(leftInMillis), "HH:mm:ss");

            log.info("{} | ({}/{}) | {} left", taskInstance.getTaskId(), currentCount, totalCount, leftString);
        }

        stopWatch.stop();
    }

    protected abstract void execute(VxTaskInstance taskInstance, T each);

    @Override
    protected void close(VxTaskInstance taskInstance) {
        // Rates are kept to one decimal and truncated, not rounded. For example, 2 successes out
        // of 3 gives 1000 * 2 / 3 = 666, then 66.6. Long arithmetic keeps the multiply from
        // overflowing, and a zero count gives 0 instead of dividing by zero.
        float successRate = counter.get() == 0 ? 0 : (float) (((long) 1000 * successCounter.get() / counter.get()) / 10.0);
        float failureRate = counter.get() == 0 ? 0 : (float) (((long) 1000 * failureCounter.get() / counter.get()) / 10.0);
        log.info("========================================");
        log.info("    Total : {}", counter.get());
        log.info("  Success : {}({}%)", successCounter.get(), successRate);
        log.info("  Failure : {}({}%)", failureCounter.get(), failureRate);
        log.info(" Duration : {}", VxDurationUtils.formatDuration(java.time.Duration.ofMillis(stopWatch.getTime()), "HH:mm:ss.SSS"));
        log.info("========================================");
    }
}
