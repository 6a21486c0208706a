/*
 * Stand-in for the phone's photo library: the images table of the system's media provider (authority
 * "media"), which the app reaches through MediaStore.Images. Under Robolectric, ShadowContentResolver
 * answers nothing for it by itself; register() puts this provider in its place.
 *
 * It holds its rows in an in-memory SQLite table with the MediaStore columns the app uses (_id, _data,
 * _display_name, title, mime_type, bucket_id, bucket_display_name, datetaken, date_added, date_modified,
 * is_pending), so a query's projection, selection and sort order are answered as the system does. The
 * image files are real files on the phone's shared storage (Environment.getExternalStorageDirectory()),
 * and a row's bucket is the folder its file is in. At registration it writes a few plain coloured JPEGs
 * in three albums:
 *   DCIM/Camera        IMG_0001.jpg  IMG_0002.jpg  IMG_0003.jpg
 *   Pictures/Holidays  beach.jpg  mountains.jpg
 *   Pictures/Pets      cat.jpg  dog.jpg
 * taken on different days, so _id order and datetaken order differ. As the system's media scanner does,
 * it adds a file the app asks to be scanned (ACTION_MEDIA_SCANNER_SCAN_FILE), and, when the images are
 * queried, the images that apps wrote by path on shared storage and that it doesn't hold yet (apps'
 * private folders under Android/ and hidden ones left out); insert() takes a new item
 * (as MediaStore.Images.Media.insertImage makes one) whose file goes under Pictures and is written
 * through openFile.
 */
package standin.host;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PhotoLibrary extends ContentProvider {
    private static final String TABLE = "images";
    private static final int IMAGES = 1;
    private static final int IMAGE = 2;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // "*" matches the volume segment, so both "external" and other volume names reach the
        // table.
        URIS.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
        // "#" matches only a numeric id.
        URIS.addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGE);
    }

    /** Album folder, file name, colour and how many days ago it was taken. */
    private static final Object[][] ALBUMS = {
            {"DCIM/Camera", "IMG_0001.jpg", Color.rgb(0xE5, 0x73, 0x73), 9},
            {"DCIM/Camera", "IMG_0002.jpg", Color.rgb(0x81, 0xC7, 0x84), 2},
            {"DCIM/Camera", "IMG_0003.jpg", Color.rgb(0x64, 0xB5, 0xF6), 0},
            {"Pictures/Holidays", "beach.jpg", Color.rgb(0xFF, 0xD5, 0x4F), 30},
            {"Pictures/Holidays", "mountains.jpg", Color.rgb(0x90, 0xA4, 0xAE), 29},
            {"Pictures/Pets", "cat.jpg", Color.rgb(0xBA, 0x68, 0xC8), 5},
            {"Pictures/Pets", "dog.jpg", Color.rgb(0xA1, 0x88, 0x7F), 1},
    };

    private final File folder;
    private SQLiteDatabase db;

    public PhotoLibrary(File folder) {
        this.folder = folder;
    }

    /**
     * Registers a library on the phone's shared storage as the media provider, with the albums above,
     * and lets the app's scan requests add files to it.
     */
    public static PhotoLibrary register(Context context) throws IOException {
        // The constructor only keeps the folder. attachInfo calls onCreate, which makes the table,
        // so it must come before the first add.
        PhotoLibrary library = new PhotoLibrary(Environment.getExternalStorageDirectory());
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        library.attachInfo(context, info);
        // From here on, every resolver call for authority "media" reaches this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, library);
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Only file: data matches, so a scan request given a content: URI reaches no receiver.
        scan.addDataScheme("file");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                File file = new File(intent.getData().getPath());
                // Missing files, directories and names without an image type are ignored.
                if (isImage(file)) {
                    library.add(file);
                }
            }
        }, scan, Context.RECEIVER_EXPORTED);
        for (Object[] photo : ALBUMS) {
            // Days ago from now. For example, beach.jpg is 30 days old and IMG_0003.jpg 0, so the
            // newest by datetaken is _id 3 while the last by _id is dog.jpg (_id 7).
            long taken = System.currentTimeMillis() - TimeUnit.DAYS.toMillis((Integer) photo[3]);
            // The file is written first, because add reads the modification time that writePhoto
            // sets.
            library.add(library.writePhoto((String) photo[0], (String) photo[1], (Integer) photo[2], taken));
        }
        return library;
    }

    public File getFolder() {
        return folder;
    }

    /** Adds (or adds again) an image file as the media scanner does, taken when it was last modified. */
    public synchronized Uri add(File file) {
        // Deleting first makes a second scan replace the row rather than add a duplicate. The new
        // row gets a new _id.
        db.delete(TABLE, MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()});
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(ImageColumns.DATE_TAKEN, file.lastModified());
        // DATE_TAKEN is in milliseconds, DATE_MODIFIED in seconds; for example, 90061500 ms
        // becomes 90061 s.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static boolean isImage(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // The type is guessed from the name only, so file contents are never read.
        return file.isFile() && type != null && type.startsWith("image/");
    }

    /** Adds the images under a folder of shared storage that the library doesn't hold yet. */
    private synchronized void addNewFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Hidden entries are skipped at any depth, but Android is skipped only directly under
            // the storage folder.
            if (file.getName().startsWith(".") || file.equals(new File(folder, "Android"))) {
                continue;
            }
            if (file.isDirectory()) {
                addNewFiles(file);
            } else if (isImage(file) && DatabaseUtils.queryNumEntries(db, TABLE,
                    MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()}) == 0) {
                add(file);
            }
        }
    }

    private File writePhoto(String album, String name, int colour, long taken) throws IOException {
        File file = new File(folder, album + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set after the file is closed, since writing it sets the modification time to now.
        file.setLastModified(taken);
        return file;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each registration starts with an empty table
        // while files written earlier stay on disk.
        db = SQLiteDatabase.create(null);
        // AUTOINCREMENT keeps ids rising; an id freed by delete is never given out again.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.MediaColumns.DATA + " TEXT, "
                + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
                + MediaStore.MediaColumns.TITLE + " TEXT, "
                + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
                + ImageColumns.BUCKET_ID + " INTEGER, "
                + ImageColumns.BUCKET_DISPLAY_NAME + " TEXT, "
                + ImageColumns.DATE_TAKEN + " INTEGER, "
                + MediaStore.MediaColumns.DATE_ADDED + " INTEGER, "
                + MediaStore.MediaColumns.DATE_MODIFIED + " INTEGER, "
                + MediaStore.MediaColumns.IS_PENDING + " INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (URIS.match(uri) == UriMatcher.NO_MATCH) {
            return null;
        }
        if (URIS.match(uri) == IMAGES) {
            // Only a query on the whole collection picks up new files; a query on one item does
            // not.
            addNewFiles(folder);
        }
        return db.query(TABLE, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        if (URIS.match(uri) != IMAGE) {
            return URIS.match(uri) == IMAGES ? "vnd.android.cursor.dir/image" : null;
        }
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
            // null when the row is missing or has no MIME type.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * A new row. Without a file path, its file is made under Pictures, named after its display name
     * (as a new item from insertImage gets); the bucket follows from the file's folder.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URIS.match(uri) != IMAGES) {
            return null;
        }
        // Works on a copy, so the caller's values are left as they were.
        ContentValues row = new ContentValues(values);
        long now = System.currentTimeMillis();
        File file;
        if (row.containsKey(MediaStore.MediaColumns.DATA)) {
            file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        } else {
            String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            name = name == null ? "Image" : name;
            // A name with a dot keeps its own extension; without a display name the file is
            // "Image.jpg".
            String extension = name.contains(".") ? "" : ".jpg";
            File pictures = new File(folder, Environment.DIRECTORY_PICTURES);
            file = new File(pictures, name + extension);
            // Avoids overwriting an existing file: "Image.jpg", then "Image (1).jpg", "Image
            // (2).jpg".
            for (int n = 1; file.exists(); n++) {
                file = new File(pictures, name + " (" + n + ")" + extension);
            }
            pictures.mkdirs();
            try {
                // The empty file exists before the row does, so openFile can open it for writing.
                // If it can't be created, nothing is inserted and null is returned.
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        String name = file.getName();
        // Always the file's name, even when the caller gave another display name.
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        if (!row.containsKey(MediaStore.MediaColumns.TITLE)) {
            // Drops the last extension: "beach.jpg" becomes "beach", "a.b.jpg" becomes "a.b".
            row.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        }
        if (!row.containsKey(MediaStore.MediaColumns.MIME_TYPE)) {
            // Left null when the name gives no known type.
            row.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
        }
        // Rows in the same folder share a bucket id. Lower-casing the path first makes folders
        // that differ only in case share one too.
        row.put(ImageColumns.BUCKET_ID, file.getParent().toLowerCase(Locale.ROOT).hashCode());
        // For example, "Camera" for a file in DCIM/Camera.
        row.put(ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        if (!row.containsKey(ImageColumns.DATE_TAKEN)) {
            row.put(ImageColumns.DATE_TAKEN, now);
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
        }
        long id = db.insert(TABLE, null, row);
        // db.insert returns -1 when it fails.
        return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (URIS.match(uri) == UriMatcher.NO_MATCH) {
            return 0;
        }
        // Only the row changes. A new _data does not move the file, and bucket columns are not
        // recomputed.
        return db.update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    /** Deletes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (URIS.match(uri) == UriMatcher.NO_MATCH) {
            return 0;
        }
        String where = where(uri, selection);
        String[] whereArgs = whereArgs(uri, selectionArgs);
        // Files are deleted first, under the same selection, while their paths can still be read.
        // A failed file delete is ignored.
        try (Cursor cursor = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, where, whereArgs,
                null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete(TABLE, where, whereArgs);
    }

    /** The file of one item, opened in the given mode ("r", "w", "rw", ...). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (URIS.match(uri) != IMAGE) {
            throw new FileNotFoundException(uri.toString());
        }
        // A query on one item, so no scan of shared storage happens here.
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    private static String where(Uri uri, String selection) {
        // For an item URI the caller's selection is ANDed with the id. For example, "title = ?" on
        // .../media/6 becomes "(title = ?) AND (_id = ?)" with args ["cat", "6"]; the id arg goes
        // last so the placeholders line up.
        return URIS.match(uri) == IMAGE
                ? DatabaseUtils.concatenateWhere(selection, MediaStore.MediaColumns._ID + " = ?") : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        return URIS.match(uri) == IMAGE
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }
}
