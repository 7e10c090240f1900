package com.ucweb.union.data;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Where a log channel keeps its files: those named with its prefix are ready to upload
 */
public class LogStore {
    public final String directory;
    public final String prefix;

    public LogStore(final String directory, final String prefix) {
        this.directory = directory;
        this.prefix = prefix;
    }

    public static final class PrefixFilter implements FilenameFilter {
        private final String prefix;

        public PrefixFilter(final String prefix) {
            this.prefix = prefix;
        }

        @Override
        public final boolean accept(final File dir, final String name) {
            return name.startsWith(prefix);
        }
    }
}
