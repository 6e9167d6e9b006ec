package de.rendavia.mticket.services.resources;

import android.content.Context;

import app.storage.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    private FileUtils() {
    }


    /**
     * creates the subdirectories for the path the given file handle represents.
     * according to the {@link File#mkdirs()} documentation, no assumption should be made that
     * calling {@link File#mkdir()} inherits permissions from the parent directory. if you
     * need full control over these attributes, this method does not suffice.
     *
     * @param file a non-null file handle to a path
     * @see File#mkdirs()
     */
    public static void createFileDirectories(final File file) {
        final File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
    }

    /**
     * given a File object, which could be either in relative or absolute form,
     * generates an absolute path for it.
     *
     * @param context the context for io operations
     * @param file    a relative or absolute path
     * @return an absolute path pointing to the given path object
     * @see File#isAbsolute()
     * @see Context#getFilesDir()
     */
    public static File getAbsoluteFile(final Context context, final File file) {
        if (!file.isAbsolute()) {
            // Only the last name element is kept, so a relative "a/b.txt" becomes
            // <filesDir>/b.txt.
            return new File(context.getFilesDir().getAbsolutePath() + File.separatorChar + file.getName());
        }
        return file;
    }

    /**
     * read the contents of a file, and return it's sha1 content hash.
     *
     * @param file a valid, absolute path to a file
     * @return the string representation of the sha1 digest of the files contents
     * @see FileUtils#digestToString(byte[])
     */
    public static String getSha1(final File file) {
        // Returns null when the file does not exist or reading fails, and callers treat null as no
        // match.
        MessageDigest digest = null;
        InputStream inputStream = null;
        String result = null;
        try {
            digest = MessageDigest.getInstance("SHA1");
            inputStream = new FileInputStream(file);

            // reading 32k in one go
            final byte[] data = new byte[1024 * 32];

            int read;
            while ((read = inputStream.read(data)) != -1) {
                digest.update(data, 0, read);
            }

            result = digestToString(digest.digest());
        } catch (final FileNotFoundException e) {
            // do nothing, simply return null to mark the file is not found
        } catch (final Exception e) {
            LogUtils.logMessageWithThrowable(TAG, "getSha1", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * reads the content of the stream and returns a string representation of that stream.
     * this assumes that the stream is of text-based content.
     *
     * @param inputStream the stream with which the content is to be read from
     * @return the content of the stream as a string or null in case of an exception
     */
    public static String readToString(final InputStream inputStream) {
        // InputStreamReader without a charset decodes with the platform default. The stream is
        // closed here in every case.
        final StringBuilder sb = new StringBuilder();
        final InputStreamReader reader = new InputStreamReader(inputStream);
        final char[] buffer = new char[1024 * 32];
        int readLength;

        try {
            while ((readLength = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, readLength);
            }
            return sb.toString();
        } catch (final IOException e) {
            LogUtils.logMessageWithThrowable(TAG, "readToString", e);
        } finally {
            try {
                inputStream.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Creates the parent directories, then copies the stream into file. Both streams are closed,
     * including the caller's. Returns the lowercase hex SHA-1 of the written bytes, or null when
     * withDigest is false or SHA-1 is unavailable. Copy errors propagate; close errors are
     * ignored.
     */
    public static String writeStreamToFile(final InputStream inputStream, final File file, final boolean withDigest) throws IOException {
        MessageDigest digest = null;
        if (withDigest) {
            try {
                digest = MessageDigest.getInstance("SHA1");
            } catch (final NoSuchAlgorithmException e) {
                LogUtils.logMessageWithThrowable(TAG, "writeStreamToFile", e);
            }
        }

        FileUtils.createFileDirectories(file);

        FileOutputStream outputStream = null;
        String hash = null;
        try {
            outputStream = new FileOutputStream(file);
            final byte[] buffer = new byte[32 * 1024];
            int read = 0;
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
                if (digest != null) {
                    digest.update(buffer, 0, read);
                }
            }

            if (digest != null) {
                hash = digestToString(digest.digest());
            }
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (final IOException e) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final IOException e) {
            }
        }
        return hash;
    }

    private static String digestToString(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (final byte b : bytes) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair. Byte
            // 0x0A gives "10a" and then "0a". A SHA-1 digest yields 40 characters.
            sb.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }


    /**
     * attempts to delete the given file path, and if successful, tries to delete all directories
     * that might have been left empty (recursively).
     *
     * @param file a file handle representing a file path. can be either abs or rel.
     * @return true if the given file itself was deleted, false otherwise
     */
    public static boolean deleteWithParents(final File file) {
        // Recursion climbs the tree while deletes succeed. File.delete fails on a non-empty
        // directory, so it stops at the first parent that still holds entries.
        final boolean cur = file.delete();
        if (cur && file.getParentFile() != null) {
            deleteWithParents(file.getParentFile());
        }

        return cur;
    }

    /**
     * Adds every non-directory file below dir as an absolute path. A missing dir adds nothing.
     */
    public static void getFileList(final File dir, final Collection<File> list) {
        try {
            if (!dir.exists()) {
                return;
            }

            if (dir.isDirectory()) {
                for (final File file : dir.listFiles()) {
                    getFileList(file, list);
                }
            } else {
                list.add(dir.getAbsoluteFile());
            }
        } catch (final SecurityException e) {
            LogUtils.logMessageWithThrowable(TAG, "getFileList", e);
        }
    }

    /**
     * Spreads blobs over subdirectories named by the first two hash characters. Base "/res" with
     * hash "abcdef" gives "/res/ab/cdef.blob". The hash needs at least two characters. The extra 7
     * in the capacity covers two separators and ".blob".
     */
    public static String getPathForSha1(final String baseDir, final String hash) {
        return new StringBuilder(baseDir.length() + hash.length() + 7)
                .append(baseDir).append(File.separatorChar)
                .append(hash, 0, 2).append(File.separatorChar)
                .append(hash, 2, hash.length())
                .append(".blob").toString();
    }

}
