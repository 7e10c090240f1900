/*
 * A log channel. Lines queued in lines are appended to a file named after the channel in the store
 * directory, and that file is renamed for upload when a flush is pending or it reaches getMaxSize.
 * Work arrives as StateEvent on the channel's own EventBus and runs in the synchronized handler
 * one call at a time. The volatile flags let other threads see whether the channel is opened,
 * opening or writing, and let them ask for a flush. Results go back on the same bus as StoreEvent.
 */
package com.ucweb.union.ads.common.log.store;

import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.ads.common.log.model.UploadTask;
import com.ucweb.union.base.event.state.StateEvent;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.data.LogStore;
import com.ucweb.union.data.StoreEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A log channel: its lines are written to a file of its own, which is closed for upload,
 * under the channel's prefix, when it is flushed or has reached its maximum size.
 * On its bus it takes StateEvent 1 (open), 4 (write), 8 (flush) and answers with StoreEvent
 * -100 (opened), -101 (written and closed for upload), -102 (written, flushed later).
 */
public abstract class LogChannel {
    private static final String TAG = LogChannel.class.getSimpleName();

    public volatile boolean opened;
    public volatile boolean opening;
    public volatile boolean writing;
    public volatile boolean flushPending;
    /**
     * Producers add lines here from any thread. write copies and clears the list under the list's
     * own lock.
     */
    public final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
    public final int uploadPolicy;

    private final String name;
    private final EventBus bus;
    private File file;
    private OutputStream out;

    protected LogChannel(final String name, final int uploadPolicy) {
        this.name = name;
        this.uploadPolicy = uploadPolicy;
        // Each channel has a bus of its own. Registering here makes onEventBackgroundThread
        // receive the StateEvents posted to it.
        bus = EventBus.builder().build();
        bus.register(this);
    }

    public final EventBus getBus() {
        return bus;
    }

    public abstract String getUploadUrl();

    public Class<? extends UploadTask> getUploadTaskClass() {
        return UploadTask.class;
    }

    /**
     * The size at which the file being written is closed for upload
     */
    protected abstract long getMaxSize();

    public final LogStore getStore() {
        return new LogStore(new File(AppContextHolder.context.getFilesDir(), "union_log").getPath(), name + "_");
    }

    /**
     * Runs on the posting thread when that is a worker, else on the bus's background thread: one at a time
     */
    public synchronized void onEventBackgroundThread(final StateEvent event) {
        if (!event.isTarget(this)) {
            return;
        }
        try {
            switch (event.state) {
                case 1:
                    open();
                    break;
                // States 4 and 8 both only write. The file is closed for upload only when
                // flushPending was set or the size limit is reached.
                case 4:
                case 8:
                    write();
                    break;
                default:
                    break;
            }
        } catch (final IOException e) {
            AppContextHolder.log(TAG, "Store[%s] failed: %s", name, e.getMessage());
        }
    }

    private void open() throws IOException {
        // A second open does nothing. opened is set only once the stream exists, so a failed open
        // leaves the channel closed and can be retried.
        if (opened) {
            return;
        }
        opening = true;
        try {
            final File directory = new File(getStore().directory);
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("Cannot make " + directory);
            }
            file = new File(directory, name);
            // Append mode keeps the lines already in the file from an earlier run.
            out = new FileOutputStream(file, true);
            opened = true;
        } finally {
            opening = false;
        }
        bus.post(new StoreEvent(this, -100));
    }

    private void write() throws IOException {
        writing = true;
        boolean closed = false;
        try {
            do {
                final List<String> batch;
                // The copy and the clear hold the same lock that the synchronized list's add uses,
                // so a concurrent line lands in this batch or in a later one.
                synchronized (lines) {
                    batch = new ArrayList<>(lines);
                    lines.clear();
                }
                for (final String line : batch) {
                    out.write(line.getBytes(StringUtils.UTF_8));
                }
                out.flush();
                if (flushPending || file.length() >= getMaxSize()) {
                    flushPending = false;
                    closeForUpload();
                    closed = true;
                }
            } while (!lines.isEmpty());
        } finally {
            writing = false;
        }
        bus.post(new StoreEvent(this, closed ? -101 : -102));
        // Lines that arrived after the loop's last check ask for another write through a
        // StateEvent 4.
        if (!lines.isEmpty()) {
            bus.post(new StateEvent(this, 4, 0));
        }
    }

    private void closeForUpload() throws IOException {
        out.close();
        // An empty file is only reopened, not renamed. Otherwise the new name is getStore().prefix
        // plus the current milliseconds, counting up until a free name is found: if prefix1000
        // exists, prefix1001 is tried.
        if (file.length() > 0) {
            File upload;
            long stamp = System.currentTimeMillis();
            do {
                upload = new File(file.getParentFile(), getStore().prefix + stamp++);
            } while (upload.exists());
            if (!file.renameTo(upload)) {
                throw new IOException("Cannot rename " + file);
            }
        }
        // Reopening creates an empty file under the channel name for the next lines.
        out = new FileOutputStream(file, true);
    }
}
