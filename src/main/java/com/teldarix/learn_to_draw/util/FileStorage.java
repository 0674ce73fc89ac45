package com.teldarix.learn_to_draw.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads and writes the app's files: the svg_map (lesson name to saved image paths, as a serialized
 * object), the work bitmaps, and copies of works in the device gallery.
 */
public class FileStorage {

    /**
     * @return the object serialized at path, or null when the file is missing, empty or unreadable
     */
    public static synchronized Object readObject(String path) {
        // A missing file, an empty file or a changed class all raise IOException and give null.
        // Shares the class lock with saveMap, so a read here never overlaps a write.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public static synchronized boolean saveMap(HashMap<String, ArrayList<String>> map, String path) {
        // Overwrites any file already at path.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(map);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the bitmap as PNG, keeping its transparency. A null bitmap writes nothing.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored; the result is compress's own
            // success flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the PNG at path into the device's Pictures collection.
     *
     * @param notify tell the observers of the gallery about the new image
     * @return the new image's uri, or null when it could not be written
     */
    public static Uri saveToGallery(Context context, String path, boolean notify) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // From Q the provider places the file under Pictures by relative path; earlier versions
        // need the absolute path and the folder to exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(dir, file.getName()).getAbsolutePath());
        }
        ContentResolver resolver = context.getContentResolver();
        // null when the provider refuses the row; nothing has been written then.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Removes the row so the gallery never lists an image that was not fully written.
            resolver.delete(uri, null, null);
            return null;
        }
        if (notify) {
            // Sent only when asked.
            resolver.notifyChange(uri, null);
        }
        return uri;
    }
}
