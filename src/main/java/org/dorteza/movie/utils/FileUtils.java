/*
 * Turns a file or content Uri into a java.io.File, copying content into the cache directory when
 * needed.
 */
package org.dorteza.movie.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileUtils {

    /**
     * Returns a File holding the content of uri. A file: uri is returned as that file. Any other
     * uri (such as a picked gallery image) is copied into the app's cache directory under its
     * display name, so the File can be read without storage permissions.
     */
    public static File getFile(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }

        ContentResolver resolver = context.getContentResolver();
        String name = null;
        // The display name is used only to name the cache copy, and a null or empty cursor leaves
        // name null.
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // Falls back to the uri's last path segment when the provider gives no display name.
        if (name == null) {
            name = uri.getLastPathSegment();
        }

        // new File(name).getName() keeps only the last path element, so a name like a/b/pic.jpg
        // lands as pic.jpg directly in the cache directory, and an existing file of that name is
        // overwritten.
        File file = new File(context.getCacheDir(), new File(name).getName());
        InputStream in = resolver.openInputStream(uri);
        // A null stream is turned into an IOException, matching the other failures the method
        // throws.
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        // The nested finally blocks close the output first and then the input, even when copying
        // throws partway, in which case a partial file remains in the cache.
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file;
    }
}
