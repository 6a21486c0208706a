// Stands in for the kite social-media library's DeviceManager: the files the social-album pickers
// keep on the phone (photo copies, and the album lists saved as JSON).
package ly.kite.socialmedia.common;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class DeviceManager {

    /**
     * Deletes the file or folder, with everything in it, at relativePath (e.g.
     * "/StepPrintImages/Google") on the phone's storage.
     */
    public static void deleteFileAndFolderFromInternalStorage(String relativePath) {
        delete(new File(Environment.getExternalStorageDirectory(), relativePath));
    }

    /**
     * Deletes the file or folder, with everything in it, at relativePath in the app's external
     * cache, where downloaded album photos are kept.
     */
    public static void deleteFileAndFolderFromAppCache(Context context, String relativePath) {
        delete(new File(context.getExternalCacheDir(), relativePath));
    }

    /**
     * Reads the JSON file relativeFolder/fileName on the phone's storage into a new object of the
     * given class.
     */
    public static <T> T loadJson(Class<T> type, String relativeFolder, String fileName) throws IOException {
        File file = new File(new File(Environment.getExternalStorageDirectory(), relativeFolder), fileName);
        try (Reader reader = new FileReader(file)) {
            return new Gson().fromJson(reader, type);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
