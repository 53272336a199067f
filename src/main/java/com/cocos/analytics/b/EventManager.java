/*
 * Buffers events in an in-memory JSON array and writes them out one by one through saveToDatabase
 * when flushed. A single-thread scheduler runs two periodic tasks, every 30 and every 60 seconds,
 * plus one task queued per addEvent, so these never overlap. A separate single-thread executor
 * takes the tasks submitted by checkAndUploadLog. heartbeatEnabled, toggled by startHeartbeat and
 * stopHeartbeat, gates sendHeartbeat.
 */
package com.cocos.analytics.b;

import android.content.Context;

import com.cocos.analytics.CAAgent;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class EventManager {

    /**
     * 日志添加时锁
     */
    private static final Object LOCK = new Object();

    private ScheduledExecutorService scheduler = null;

    ExecutorService executor = null;
    Future flushTask = null;

    /**
     * 日志数组
     */
    private JSONArray eventArray = new JSONArray();
    boolean heartbeatEnabled = false;

    public EventManager() {
        // 日志刷新计时器
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleWithFixedDelay(new b(this), 30,
                30, TimeUnit.SECONDS);

        // 心跳包计时器
        scheduler.scheduleWithFixedDelay(new c(this), 60,
                60, TimeUnit.SECONDS);


        // 日志上传线程
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 将日志写入数据库，数据库中有记录时提交上传任务
     */
    static void checkAndUploadLog(EventManager manager) {
        com.cocos.analytics.c.b.c("checkAndUploadLog");
        if (CAAgent.isInited()) {
            // f.a() is tried once when f.b() fails; if f.b() still fails, the method returns
            // before flushing, so buffered events stay in memory for a later call.
            if (!f.b()) {
                f.a();
            }
            if (!f.b()) {
                com.cocos.analytics.c.b.b("checkAndUploadLog, database is not open!");
                return;
            }
            manager.flushEvents();
            if (f.c() != 0) {
                Future task = manager.flushTask;
                // A new d task is submitted only when none exists or the last one is done, so
                // repeated calls do not pile up tasks on the executor.
                if (task == null || task.isDone()) {
                    manager.flushTask = manager.executor.submit(new d(manager));
                }
            }
        }
    }

    private synchronized void saveToDatabase(final String key, final String value) {
        if (!f.b()) {
            com.cocos.analytics.c.b.b("addRecordToDataBase, database init failed!");
            return;
        }
        f.a(key, toUtf8Bytes(value));
    }

    /**
     * Null input yields null; UTF-8 is a charset every Java platform must support, so the catch
     * does not fire in practice.
     */
    private static byte[] toUtf8Bytes(String source) {
        byte[] ret = null;
        try {
            if (null != source) {
                ret = source.getBytes("UTF-8"); // getBytes throws UnsupportedEncodingException
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return ret;
    }

    /**
     * 心跳开启时添加心跳日志
     */
    static void sendHeartbeat(EventManager manager) {
        if (manager.heartbeatEnabled) {
            com.cocos.analytics.c.b.c("send heartbeat event");
            Context context = CAAgent.sharedInstance().getContext();
            if (context != null) {
                manager.addEvent(new com.cocos.analytics.a.e(context));
            }
        }
    }

    /**
     * 日志刷新，将数组里的日志写到数据库中
     */
    final void flushEvents() {
        if (null == eventArray) {
            return;
        }
        synchronized (LOCK) {
            for (int i = 0; i < eventArray.length(); i++) {
                try {
                    // Each element goes in as its string form under the fixed key "userEvent"; an
                    // element whose get throws is logged and skipped, and the loop continues.
                    saveToDatabase("userEvent", eventArray.get(i).toString());
                } catch (JSONException e) {
                    com.cocos.analytics.c.b.a(e);
                }
            }
            // Replaced inside the lock so the elements just written are not written again by the
            // next flush.
            eventArray = new JSONArray();
        }
    }

    /**
     * 销毁前将剩余日志写到数据库中
     */
    public final void destroy() {
        com.cocos.analytics.c.b.c("destroy...");
        flushEvents();
    }

    /**
     * 新增日志
     *
     * @param event 日志内容
     */
    public final void addEvent(com.cocos.analytics.a.c event) {
        if (null == eventArray) {
            return;
        }
        synchronized (LOCK) {
            eventArray.put(event.b());
            // Runs on the same scheduler thread, so this one-off task queues behind any periodic
            // task already running.
            scheduler.execute(new e(this));
        }
    }

    /**
     * 暂停心跳
     */
    public final void stopHeartbeat() {
        heartbeatEnabled = false;
    }

    /**
     * 启动心跳
     */
    public final void startHeartbeat() {
        heartbeatEnabled = true;
    }

}
