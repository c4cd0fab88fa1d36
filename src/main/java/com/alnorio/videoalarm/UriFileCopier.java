/*
 * Copies the bytes behind a content URI into a new temporary file in the app's cache directory and
 * returns that file. The public entry passes straight to a private routine, which opens a
 * read-only descriptor through the resolver and streams it in fixed-size chunks into a file made
 * by the cache-path helper. Every stream and descriptor it opened is closed through the
 * quiet-close helper. An IOException while opening, creating the file or copying gives null
 * instead of an exception.
 */
package com.alnorio.videoalarm;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *  To copy the content behind a URI to a file in the local cache.
 */
public final class UriFileCopier {

    /**
     * Returns null for a null URI or a failed copy, so callers must check the result before using
     * it.
     */
    public static final File getFileFromUri(Context context, ContentResolver contentResolver, Uri sourceUri) {
        return copyUriToFile(context, contentResolver, sourceUri);
    }

    private static File copyUriToFile(Context context, ContentResolver contentResolver, Uri sourceUri) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        ParcelFileDescriptor descriptor = null;
        if (sourceUri == null) {
            return null;
        }
        try {
            descriptor = contentResolver.openFileDescriptor(sourceUri, "r");
            FileDescriptor fileDescriptor = descriptor != null ? descriptor.getFileDescriptor() : null;
            fileInputStream = new FileInputStream(fileDescriptor);
            String outputFilePath = createCacheFilePath(context);
            fileOutputStream = new FileOutputStream(outputFilePath);
            // Reads 4096 bytes at a time, so a 10,000-byte source is written as chunks of 4096,
            // 4096 and 1808 bytes.
            byte[] buffer = new byte[4 * 1024]; // or other buffer size
            int read;
            // read returns -1 only at end of stream; writing just the returned count keeps a short
            // final read from copying stale buffer bytes.
            while ((read = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, read);
            }
            return new File(outputFilePath);
        } catch (IOException e) {
            // the copy failed; fall through and return null
        } finally {
            // Both streams and the descriptor are closed whether or not the copy succeeded.
            closeQuietly(fileInputStream);
            closeQuietly(fileOutputStream);
            closeQuietly(descriptor);
        }
        return null;
    }

    private static String createCacheFilePath(Context context) throws IOException {
        // createTempFile picks a unique name starting with "image" and ending with "tmp", so
        // repeated copies do not overwrite one another.
        File outputFile = File.createTempFile("image", "tmp", context.getCacheDir());
        return outputFile.getAbsolutePath();
    }

    /**
     * Swallows any Throwable from close, so cleanup in a finally block cannot replace the method's
     * result and one failed close does not skip the next.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th) {
        }
    }
}
