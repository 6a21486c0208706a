// Stands in for the file-logger library's FLConfig: where and what FL writes.
package com.bosphere.filelogger;

import android.content.Context;

import java.io.File;

public class FLConfig {

    final int minLevel;
    final boolean logToFile;
    final File dir;
    final int retentionPolicy;

    private FLConfig(Builder builder) {
        minLevel = builder.minLevel;
        logToFile = builder.logToFile;
        dir = builder.dir;
        retentionPolicy = builder.retentionPolicy;
    }

    public static class Builder {
        private int minLevel;
        private boolean logToFile;
        private File dir;
        private int retentionPolicy;

        public Builder(Context context) {
            dir = context.getFilesDir();
        }

        /**
         * Lines below this android.util.Log level are dropped.
         */
        public Builder minLevel(int level) {
            minLevel = level;
            return this;
        }

        public Builder logToFile(boolean logToFile) {
            this.logToFile = logToFile;
            return this;
        }

        public Builder dir(File dir) {
            this.dir = dir;
            return this;
        }

        /**
         * How many daily log files are kept; older ones are deleted when FL starts. 0 keeps all.
         */
        public Builder retentionPolicy(int files) {
            retentionPolicy = files;
            return this;
        }

        public FLConfig build() {
            return new FLConfig(this);
        }
    }
}
