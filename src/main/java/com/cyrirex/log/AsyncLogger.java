/*
 * Counts identical log records in memory and writes the totals to the database once per cycle. log
 * stamps each record with the current minute and uses it as a key in a concurrent buffer map,
 * adding to its call count and cost sum. A monitor thread started by the constructor swaps in an
 * empty buffer each cycle and hands the old one to a single-thread pool. That pool sets count and
 * average cost on each record and saves it through the DAO. setAsyncLoggerDAO must be called
 * before a non-empty buffer is written, and destroy stops both threads.
 */
package com.cyrirex.log;

import com.cyrirex.dao.AsyncLoggerDAO;
import com.cyrirex.domain.log.LogDO;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

public class AsyncLogger {
    private static final Logger logger = Logger.getLogger(AsyncLogger.class);
    
    // 记录缓存区数据写入db的周期ms
    private static final int monitorCycle = 60000;
    // 记录缓存日志数据写入db的线程池
    private final ExecutorService persistPool = Executors.newSingleThreadExecutor();

    private static final int CAPACITY = 1024;
    /**
     * The field is volatile so that logging threads see the new map after a swap.
     */
    private volatile ConcurrentMap<LogDO, Tf8AtomicInteger> logBuffer = new ConcurrentHashMap<LogDO, Tf8AtomicInteger>(CAPACITY);
    private AsyncLoggerDAO asyncLoggerDAO;
    private Thread monitor;

    public void setAsyncLoggerDAO(AsyncLoggerDAO asyncLoggerDAO) {
        this.asyncLoggerDAO = asyncLoggerDAO;
    }

    public AsyncLogger() {
        startMonitor();
    }

    private void startMonitor() {
        logger.error("AsyncLogger start!");
        // 定时监视缓冲区数据，用于把数据写入数据库
        monitor = new Thread(new Runnable() {
            public void run() {
                // The swap runs before the first sleep, so one happens as soon as the thread
                // starts and then one every monitorCycle ms.
                while (true) {
                    try {
                        switchBuffer();
                        TimeUnit.MILLISECONDS.sleep(monitorCycle);
                    } catch (InterruptedException e) {
                        // destroy stops the monitor
                        return;
                    } catch (Exception e) {
                        // After any other failure the loop retries at once, without sleeping.
                        logger.error("切换LogBuffer失败。", e);
                    }
                }
            }
        }, "AsyncLogger_Monitor");
        monitor.start();
    }

    /**
     * Stops the monitor and shuts the write pool down once the writes handed to it are done.
     */
    public void destroy() {
        // If the interrupt arrives during a swap rather than a sleep, the flag stays set and the
        // next sleep throws at once, which still ends the loop.
        monitor.interrupt();
        persistPool.shutdown();
    }

    /** 转移缓存区的数据到数据库中 */
    private void switchBuffer() {
        ConcurrentMap<LogDO, Tf8AtomicInteger> newBuffer = new ConcurrentHashMap<LogDO, Tf8AtomicInteger>(CAPACITY);
        // The old map is taken before the field is replaced, so later log calls go to the new map
        // and the writer alone walks the old one.
        final ConcurrentMap<LogDO, Tf8AtomicInteger> backup = logBuffer;
        logBuffer = newBuffer;

        persistPool.execute(new Runnable() {
            @Override
            public void run() {
                persistLogs(backup);
            }
        });
    }

    private void persistLogs(ConcurrentMap<LogDO, Tf8AtomicInteger> backup) {
        // An empty buffer writes nothing and logs no timing line.
        if (backup == null || backup.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        for (Map.Entry<LogDO, Tf8AtomicInteger> entry : backup.entrySet()) {
            LogDO logDO = entry.getKey();
            // The cost sum starts at the first caller's cost, which is -1 when none was given; the
            // first positive cost after that replaces the -1, and later ones are added. For
            // example, costs 30 and 50 give a sum of 80 and a count of 2, so the average is 40. If
            // no cost was given, the sum stays -1 and averageCost keeps its earlier value.
            int count = entry.getValue().getCallCount().get();
            long costSum = entry.getValue().getCostSum().get();
            if (costSum >= 0) {
                // Every entry starts with a count of 1, so entries made by log never take the zero
                // branch.
                logDO.setAverageCost(count == 0 ? 0 : costSum / count);
            }
            logDO.setCount(count);
            write(logDO);
        }
        long end = System.currentTimeMillis();
        // This timing line is logged at error level, like the start message, so it shows even when
        // only errors are enabled.
        logger.error(String.format("AsyncLogger: 当前缓冲区的日志数为%d，入库耗时%d毫秒", backup.size(), end - start));
    }

    /**
     * 记录日志.
     */
    protected void write(LogDO log) {
        if (logger.isDebugEnabled()) {
            logger.debug("AsyncLogger save log. Log is " + log.getClass().getSimpleName());
        }
        asyncLoggerDAO.save(log);
    }

    /**
     * 默认没有执行时间信息。
     */
    public void log(LogDO logDO) {
        if (logger.isDebugEnabled()) {
            logger.debug("AsyncLogger add new log. Log is " + logDO.getClass().getSimpleName());
        }
        // A cost of -1 marks a call with no cost given.
        log(logDO, -1);
    }

    /**
     * 日志数据放入缓存.
     */
    public void log(LogDO logDO, long costTime) {
        // The time is cut to the whole minute, and time is part of equality, so identical records
        // from the same minute share one buffer key.
        logDO.setTime(nowToMinutes());
        // putIfAbsent returns null when this call created the entry, which already holds count 1
        // and this cost. Only later calls for the same key reach the increments below.
        Tf8AtomicInteger val = logBuffer.putIfAbsent(logDO, new Tf8AtomicInteger(new AtomicLong(costTime), new AtomicInteger(1)));
        if (val != null) {
            val.getCallCount().incrementAndGet();
            // compareAndSet replaces the -1 left by a cost-less first call; otherwise the cost is
            // added. Calls without a cost still raise the count, so costs 30, none and 50 give a
            // sum of 80, a count of 3 and an average of 26.
            if (costTime > 0 && !val.getCostSum().compareAndSet(-1, costTime)) {
                val.getCostSum().addAndGet(costTime);
            }
        }
    }

    private Date nowToMinutes() {
        // Converting to whole minutes and back drops the seconds and milliseconds; for example,
        // 90500 ms becomes 60000 ms.
        return new Date(TimeUnit.MINUTES.toMillis(TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis())));
    }

    /**
     * Holds the cost sum and the call count for one buffer key.
     */
    class Tf8AtomicInteger {
        private AtomicLong costSum;
        private AtomicInteger callCount;

        public Tf8AtomicInteger(AtomicLong costSum, AtomicInteger callCount) {
            this.costSum = costSum;
            this.callCount = callCount;
        }

        public AtomicLong getCostSum() {
            return costSum;
        }

        public void setCostSum(AtomicLong costSum) {
            this.costSum = costSum;
        }

        public AtomicInteger getCallCount() {
            return callCount;
        }

        public void setCallCount(AtomicInteger callCount) {
            this.callCount = callCount;
        }
    }
}
