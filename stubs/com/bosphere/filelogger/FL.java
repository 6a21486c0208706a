// Stands in for the file-logger library's FL: logs each line to logcat and, when the config says
// so, appends it to a daily file (yyyy-MM-dd.log) in the config's folder.
package com.bosphere.filelogger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class FL {

    private static final String TAG = "FL";
    private static FLConfig config;
    private static boolean enabled;

    public static synchronized void init(FLConfig flConfig) {
        config = flConfig;
        if (config.logToFile && config.retentionPolicy > 0) {
            File[] logs = config.dir.listFiles((dir, name) -> name.endsWith(".log"));
            if (logs != null && logs.length > config.retentionPolicy) {
                Arrays.sort(logs);
                for (int i = 0; i < logs.length - config.retentionPolicy; i++) {
                    logs[i].delete();
                }
            }
        }
    }

    public static synchronized void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void v(String message) {
        log(Log.VERBOSE, "V", message);
    }

    private static synchronized void log(int level, String levelName, String message) {
        if (!enabled || config == null || level < config.minLevel) {
            return;
        }
        Log.println(level, TAG, message);
        if (!config.logToFile) {
            return;
        }
        Date now = new Date();
        File file = new File(config.dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        if (!config.dir.isDirectory() && !config.dir.mkdirs()) {
            Log.w(TAG, "cannot create " + config.dir);
            return;
        }
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + levelName + " " + message + "\n");
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
        }
    }
}
