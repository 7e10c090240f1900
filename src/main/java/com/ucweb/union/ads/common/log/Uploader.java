/*
 * Uploads the log files of queued channels one task at a time, using a state machine driven by
 * StateEvents on the shared bus. upload() builds an UploadTask for a key by reflection and starts
 * the machine if it is idle. A worker thread scans the task's store directory, then reads files
 * into batches that stop growing once they pass 512 KB and posts each batch over HTTP. The
 * verified response decides whether that batch's files are deleted. Worker jobs and HTTP callbacks
 * post the next state, which is handled on the main thread. A successful task posts UploadKey so
 * its upload time gets recorded.
 */
package com.ucweb.union.ads.common.log;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.common.log.model.UploadTask;
import com.ucweb.union.ads.common.log.store.LogChannel;
import com.ucweb.union.net.BufferBody;
import com.ucweb.union.net.Callback;
import com.ucweb.union.net.Dispatcher;
import com.ucweb.union.net.MediaType;
import com.ucweb.union.net.NetworkException;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.Response;
import com.ucweb.union.base.app.ThreadUtils;
import com.ucweb.union.base.event.state.StateEvent;
import com.ucweb.union.base.thread.WorkerPool;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.data.LogStore;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import de.greenrobot.event.EventBus;
import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

public class Uploader {
    private static final String TAG = Uploader.class.getSimpleName();

    private static final int RESULT_FAILURE = -1;
    private static final int RESULT_SUCCESS = 0;
    /* a background job is running; the state machine waits for its event */
    private static final int RESULT_PENDING = 1;

    private static final class State {
        static final int UNKNOWN = 0;
        static final int START = 1;
        static final int PREPARE = 2;
        static final int FOUND = 3;
        static final int COMPLETE = 4;
        static final int STOP = 5;
    }

    /**
     * Files in the batch now being sent. They are deleted only when the task verifies the
     * response.
     */
    private List<File> uploadedFiles;
    /**
     * Files found by the scan that are not yet read. Reset to null at each PREPARE.
     */
    private Queue<File> pendingFiles;
    private UploadTask currentTask;
    /**
     * Next state for the loop in onEventMainThread. UNKNOWN ends the loop.
     */
    private int state;

    final Queue<UploadTask> taskQueue;
    /**
     * Upload URL and task class per key, filled by register() and read by upload().
     */
    final Map<String, String> urls;
    final Map<String, Class<? extends UploadTask>> taskClasses;
    final EventBus bus;
    private final Dispatcher httpClient;
    private final Runnable scanTask;
    private final Runnable uploadTask;
    private final Callback callback;

    public Uploader(EventBus bus) {
        this.bus = bus;
        this.httpClient = new Dispatcher();
        this.taskQueue = new ConcurrentLinkedQueue<>();
        this.urls = new HashMap<>();
        this.taskClasses = new HashMap<>();
        this.scanTask = new Runnable() {
            @Override
            public void run() {
                final LogStore store = currentTask.getStore();

                ThreadUtils.checkWorkerThread();
                File[] files = new File(store.directory).listFiles(new LogStore.PrefixFilter(store.prefix));
                // listFiles returns null when the directory cannot be listed. That case and an
                // empty list both end the scan with COMPLETE.
                final List<File> list = (files != null) ? Arrays.asList(files) : null;
                final boolean hasFiles = list != null && !list.isEmpty();
                if (hasFiles) {
                    pendingFiles = new ArrayDeque<>(list);
                }
                bus.post(new StateEvent(Uploader.this, hasFiles ? State.FOUND : State.COMPLETE, RESULT_SUCCESS));
            }
        };

        this.uploadTask = new Runnable() {
            @Override
            public void run() {
                Buffer buffer = new Buffer();
                uploadedFiles = new ArrayList<>();

                long totalLength = 0;
                // Reading stops once the total passes 512 * 1024 bytes. For example, with files of
                // 300 KB, 300 KB and 100 KB, the first two form the batch (600 KB) and the third
                // stays queued for the next FOUND round.
                while (!pendingFiles.isEmpty()) {
                    final File file = pendingFiles.poll();
                    if (file.exists() && file.canRead()) {
                        BufferedSource source = null;
                        try {
                            source = Okio.buffer(Okio.source(file));

                            totalLength += source.readAll(buffer);
                        } catch (IOException error) {
                            // A file that fails to read is skipped and left out of uploadedFiles,
                            // so it is not deleted.
                            continue;
                        } finally {
                            if (source != null) {
                                AppContextHolder.closeQuietly(source);
                            }
                        }

                        uploadedFiles.add(file);
                        if (totalLength > 512 * 1024) {
                            break;
                        }
                    }
                }

                if (!uploadedFiles.isEmpty()) {
                    AppContextHolder.closeQuietly(buffer);

                    final String url = currentTask.getUrl();
                    AppContextHolder.log(TAG, "Final logging url[%s]", url);

                    BufferBody body = new BufferBody(MediaType.parse("application/octet-stream"), buffer);
                    final Request request = Request.builder().url(url).method("POST", body).build();
                    httpClient.newCall(request).enqueue(callback);
                } else {
                    // Nothing readable was left, so the task ends with STOP and no UploadKey is
                    // posted.
                    bus.post(new StateEvent(Uploader.this, State.STOP, RESULT_SUCCESS));
                }
            }
        };

        this.callback = new Callback() {
            @Override
            public void onFailure(Request request, NetworkException exception) {
                handle(null);
            }

            @Override
            public void onResponse(Response response) {
                handle(response);
            }

            // Runs for both outcomes, and a network failure passes null for verify to judge. Files
            // still queued send the machine back to FOUND. Otherwise COMPLETE carries the verified
            // result.
            private void handle(Response response) {
                AppContextHolder.log(TAG, "Response[%d][%s]", response != null ? response.code : -1, response != null ? response.message : "null resp");
                final boolean verified = currentTask.verify(response);
                if (verified) {
                    for (File file : uploadedFiles) {
                        file.delete();
                    }
                }
                bus.post(new StateEvent(Uploader.this, pendingFiles.isEmpty() ? State.COMPLETE : State.FOUND,
                        verified ? RESULT_SUCCESS : RESULT_FAILURE));
            }
        };
    }

    final void register(String key, LogChannel channel) {
        final String url = channel.getUploadUrl();
        final Class<? extends UploadTask> taskClass = channel.getUploadTaskClass();
        // An empty key is ignored. Unlike LogCollector, a later registration for the same key
        // replaces the earlier URL and class.
        if (!StringUtils.isEmpty(key)) {
            urls.put(key, url);
            taskClasses.put(key, taskClass);
        }
    }

    final void upload(String key, LogChannel channel) {
        // Without network the method returns and nothing is queued for this flush.
        if (!AppContextHolder.isNetworkAvailable(AppContextHolder.context)) {
            return;
        }
        if (taskClasses.containsKey(key) && urls.containsKey(key)) {
            UploadTask task = null;
            try {
                // The task class must declare a (String, String, LogChannel) constructor,
                // receiving key, url and channel. setAccessible allows a non-public one. Any
                // failure leaves task null.
                Constructor<? extends UploadTask> constructor = taskClasses.get(key)
                        .getDeclaredConstructor(String.class, String.class, LogChannel.class);
                constructor.setAccessible(true);
                task = constructor.newInstance(key, urls.get(key), channel);
            } catch (Throwable ignored) {
                // no task is queued when it cannot be created
            }
            if (task != null) {
                taskQueue.offer(task);
                // Bus registration serves as the running flag, since STOP unregisters. START is
                // posted only when no run is active, and otherwise the task just joins the queue.
                if (!bus.isRegistered(this)) {
                    bus.register(this);
                    bus.post(new StateEvent(this, State.START, RESULT_SUCCESS));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(StateEvent event) {
        if (!event.isTarget(this)) {
            return;
        }

        state = event.state;
        int result = event.result;

        // Each pass copies the state and resets the field to UNKNOWN, so a case that sets no next
        // state ends the loop. A case that starts background work sets RESULT_PENDING and the loop
        // exits until that work posts again. For example, a START event runs START and then
        // PREPARE in one call.
        do {
            final int state = this.state;
            this.state = State.UNKNOWN;

            switch (state) {
                case State.START: {
                    currentTask = taskQueue.poll();
                    this.state = State.PREPARE;
                    result = RESULT_SUCCESS;
                    break;
                }

                case State.PREPARE: {
                    pendingFiles = null;
                    WorkerPool.executor.execute(scanTask);
                    result = RESULT_PENDING;
                    break;
                }

                // The incoming result is ignored here, so a failed batch does not stop later
                // batches of the same task.
                case State.FOUND:
                    WorkerPool.executor.execute(uploadTask);
                    result = RESULT_PENDING;
                    break;

                // A successful task records its time and either starts the next queued task or
                // stops. A failure stops at once, and queued tasks wait for the START that the
                // next upload() call posts.
                case State.COMPLETE:
                    switch (result) {
                        case RESULT_SUCCESS:
                            bus.post(new UploadKey(currentTask.getKey()));
                            this.state = taskQueue.isEmpty() ? State.STOP : State.START;
                            break;
                        default:
                            this.state = State.STOP;
                            break;
                    }
                    currentTask = null;
                    break;

                case State.STOP:
                    bus.unregister(this);
                    break;
            }
        } while (result != RESULT_PENDING && this.state != State.UNKNOWN);
    }

    public final static class UploadKey {
        public final String key;
        public UploadKey(String key) {
            this.key = key;
        }
    }
}
