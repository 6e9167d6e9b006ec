package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Collection;

/**
 * Zugriff auf Dateien im privaten Speicher der Anwendung sowie Pfade im externen Speicher.
 */
public class FileStore {
    /**
     * Für den Logauszug.
     */
    private static final String TAG = FileStore.class.getSimpleName();

    /**
     * Um Zugriff auf den PrivateStore der Anwendung zu erhalten.
     */
    private final Context context;

    /**
     * Konstruktor für den internen Speicher (IntStorage).
     *
     * @param context App Context
     */
    public FileStore(final Context context) {
        super();

        this.context = context;
    }

    /**
     * Hilfsmethode zum Auflösen eines relativen Dateipfades anhand des intern gespeicherten Kontexts.
     *
     * @param path der zu prüfende Pfad.
     * @return ein File
     */
    private File resolveFile(final String path) {
        // A relative path is placed under the app's private files directory, while an absolute
        // path is used as given. For example, "cfg/a.json" becomes "<filesDir>/cfg/a.json", but a
        // path from buildFahrInfoFilePath stays outside it.
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir().getAbsolutePath() + File.separatorChar + path);
        }
        return file;
    }

    /**
     * Hilfsmethode um Pfade korrekt aufgelöst zu bekommen.
     *
     * @param path der zu prüfende Pfad.
     * @return ein String mit absolutem Pfad zur Datei.
     */
    public final String resolvePath(final String path) {
        return resolveFile(path).getAbsolutePath();
    }

    /**
     * Methode zum Laden einer Datei als String.
     *
     * @param path Dateipfad relativ zum Data/Data/Package/files Verzeichnis.
     * @return String der Datei
     */
    public final String readString(final String path) {
        // The stream opened here is closed by readStreamToString, because closing its reader
        // closes the wrapped stream. Line breaks are not kept: a file containing "a\nb" reads back
        // as "ab".
        final InputStream in = openInputStream(path);
        return readStreamToString(in);
    }

    /**
     * A missing or unreadable file surfaces as StorageException rather than IOException. The
     * caller owns the returned stream and must close it.
     */
    public final FileInputStream openInputStream(final String path) {
        try {
            return new FileInputStream(resolveFile(path));
        } catch (final IOException e) {
            throw new StorageException("File '" + path + "' konnte nicht als InputStream geladen werden", e);
        }
    }

    /**
     * Methode zum Speichern von Strings auf dem Gerät als File.
     *
     * @param path    Pfad, unter dem die Datei gespeichert werden soll.
     * @param content Zu speichernder String
     */
    public final void writeString(final String path, final String content) {

        FileOutputStream out = null;
        try {

            final File file = resolveFile(path);
            // Parent directories are created first because FileOutputStream does not create them.
            // An existing file is truncated, not appended to.
            ensureParentDir(file);

            out = new FileOutputStream(file);
            // getBytes() uses the platform default charset, which is the same one
            // readStreamToString decodes with.
            out.write(content.getBytes());
        } catch (final IOException e) {
            throw new StorageException("String konnte nicht unter dem Pfad: " + path + " gespeichert werden", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    // nix zu tun!
                }
            }
        }
    }

    /**
     * Hilfsmethode zum Sicherstellen, dass der Parent Pfad zur Datei existiert.
     *
     * @param file Datei, von der geschaut werden soll, dass Parent Path existiert.
     */
    private static void ensureParentDir(final File file) {
        final File parent = file.getParentFile();
        if (parent != null) {
            // falls das Verzeichnis schon existiert, kommt einfach false zurück
            parent.mkdirs();
        }
    }

    /**
     * Löscht eine Datei und anschließend leer gewordene übergeordnete Verzeichnisse.
     *
     * @param path Pfad der zu löschenden Datei.
     * @return true, wenn die Datei erfolgreich entfernt wurde.
     */
    public final boolean deleteFile(final String path) {
        // A missing file returns false without touching anything. Otherwise, directories left
        // empty by the deletion are removed as well.
        final File file = resolveFile(path);
        if (file.exists()) {
            return deleteFileAndEmptyParents(file);
        }
        return false;
    }

    /**
     * An existing file only gets a new modification time, and IOException is thrown if that cannot
     * be set. A missing file is created, but its parent directory must already exist, and the
     * result of createNewFile is not checked.
     */
    public final void touchFile(String path) throws IOException {
        final File file = resolveFile(path);
        if (file.exists()) {
            if (!file.setLastModified(System.currentTimeMillis())) {
                throw new IOException();
            }
        } else {
            file.createNewFile();
        }
    }

    /**
     * Löscht eine Datei
     *
     * @param file Datei, die gelöscht werden soll
     * @return true, wenn Datei erfolgreich gelöscht wurde.
     */
    private boolean deleteFileAndEmptyParents(final File file) {
        // Deletion walks upward and stops at the first parent that still has entries or cannot be
        // listed. The returned flag reflects only the first file passed in.
        boolean success = false;

        if (file != null) {
            final File parent = file.getParentFile();

            success = file.delete();

            // prüfen, ob parent leer ist
            if (parent != null && parent.list() != null && parent.list().length == 0) {
                // parent mit löschen
                deleteFileAndEmptyParents(parent);
            }
        }
        return success;
    }

    /**
     * Hilfsmethode um zu prüfen, ob eine im IntStorage gespeicherte File veraltet ist.
     *
     * @param path         der zu prüfende Pfad.
     * @param expectedChecksum die erwartete Prüfsumme der Datei.
     * @return true, wenn die Datei nicht existiert oder ihre Prüfsumme abweicht (die Datei wird dann gelöscht).
     */
    public final boolean isOutdated(final String path, final String expectedChecksum) {
        try {
            // A missing file counts as outdated and nothing is deleted.
            if (!hasMatchingChecksum(path, null)) {
                return true;
            }

            final String checkSum = computeSha1(path);

            // A mismatch deletes the file in addition to returning true. A null expected checksum
            // never equals the computed one, so it always takes this branch for an existing file.
            if (!checkSum.equals(expectedChecksum)) {
                deleteFile(path);
                return true;
            }

        } catch (final Exception e) {
            // bei einem Fehler beim Vergleichen gilt die Datei als nicht veraltet
            return false;
        }
        return false;
    }

    /**
     * Hilfsmethode um zu prüfen, ob eine Datei existiert und eine mitgegebene Prüfsumme übereinstimmt.
     *
     * @param path         der zu prüfende Pfad.
     * @param expectedChecksum null für nur Existenzprüfung.
     * @return true, wenn eine Datei mit Path existiert UND eine mitgegebene Prüfsumme mit dem neu ermittelten
     * Wert übereinstimmt.
     */
    public final boolean hasMatchingChecksum(final String path, final String expectedChecksum) {
        if (resolveFile(path).exists()) {
            // A null checksum means existence is the only check. The comparison is case-sensitive
            // against the lowercase hex from computeSha1.
            return expectedChecksum == null ? true : computeSha1(path).compareTo(expectedChecksum) == 0;
        }
        return false;
    }

    /**
     * Hilfsmethode um zu prüfen, ob eine Datei existiert.
     *
     * @param path der zu prüfende Pfad
     * @return true, wenn gefunden
     */
    public final boolean exists(String path) {
        return hasMatchingChecksum(path, null);
    }

    /**
     * Methode berechnet die CheckSum für die durch filePath definierte Datei.
     *
     * @param filePath Pfad zur zu untersuchenden Datei.
     * @return CheckSum als String
     */
    public final String computeSha1(String filePath) {
        // ein Puffer zum Einlesen der Daten
        byte[] buffer = new byte[1024];
        int br;
        String result = "";
        MessageDigest md;
        InputStream in = null;
        try {
            md = MessageDigest.getInstance("SHA1");
            in = openInputStream(filePath);
            do {
                br = in.read(buffer);
                if (br != -1) {
                    md.update(buffer, 0, br);
                }
            } while (br != -1);
            byte[] mdbytes = md.digest();

            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mdbytes.length; i++) {
                // Each byte becomes two lowercase hex digits. Adding 0x100 forces a leading digit
                // that substring(1) drops, e.g. 0x0a -> "10a" -> "0a". A SHA-1 digest of 20 bytes
                // therefore gives 40 characters.
                sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
            }

            result = sb.toString();

        } catch (final Exception e) {
            // Any failure, such as a missing file or a read error, is only logged, and the method
            // returns the empty result instead of throwing.
            LogUtil.warn(TAG, e);
        } finally {
            IoUtils.closeQuietly(in);
        }
        return result;
    }

    /**
     * Methode zum Umbenennen von Dateien im Internen Speicher.
     *
     * @param oldPath Alter Name.
     * @param newPath Neuer Name.
     * @return true, wenn erfolgreich
     * @throws StorageException auf jede Exception.
     */
    public final boolean renameFile(final String oldPath, final String newPath) {

        boolean success = false;
        try {
            final File oldFile = resolveFile(oldPath);
            if (oldFile.exists()) {

                final File newFile = resolveFile(newPath);

                // An existing target is deleted first, together with any parents it leaves empty.
                // If that deletion fails, nothing is renamed and false is returned.
                if (!newFile.exists() || deleteFileAndEmptyParents(newFile)) {

                    ensureParentDir(newFile);

                    // renameTo can fail, for example across file systems. In that case the
                    // contents are copied through channels and the source is deleted.
                    success = oldFile.renameTo(newFile);
                    if (!success) {
                        try {
                            // copy
                            final FileChannel src = new FileInputStream(oldFile).getChannel();
                            try {
                                final FileChannel dst = new FileOutputStream(newFile).getChannel();
                                try {
                                    src.transferTo(0, src.size(), dst);
                                } finally {
                                    dst.close();
                                }
                            } finally {
                                src.close();
                            }
                            deleteFileAndEmptyParents(oldFile);
                            success = true;
                        } catch (final IOException e) {
                            LogUtil.warn(TAG, e);
                        }
                    }

                }
            }
        } catch (final Exception e) {
            // Every exception here, including runtime ones, is rethrown as StorageException.
            // IOExceptions from the copy fallback are only logged.
            throw new StorageException("Rename von '" + oldPath + "' nach '" + newPath + "' fehlgeschlagen", e);
        }
        return success;
    }

    /**
     * readLine strips line terminators, so the result is all lines joined with no separator, and
     * an empty stream gives "".
     */
    private static String readStreamToString(final InputStream in) {

        final StringBuilder strng = new StringBuilder();
        String line = null;
        InputStreamReader stReader = null;
        BufferedReader rdr = null;
        try {
            stReader = new InputStreamReader(in);
            rdr = new BufferedReader(stReader);

            // zeilenweises Einlesen
            do {
                line = rdr.readLine();
                if (line != null) {
                    strng.append(line);
                }
            } while (line != null);
        } catch (final IOException e) {
            throw new StorageException("InputStream konnte nicht in einen String umgewandelt werden", e);
        } finally {
            if (rdr != null) {
                try {
                    // Closing the BufferedReader also closes the InputStreamReader and the
                    // underlying stream.
                    rdr.close();
                } catch (final Exception e) {
                    // nix zu tun!
                }
            }
            if (stReader != null) {
                try {
                    stReader.close();
                } catch (final Exception e) {
                    // nix zu tun!
                }
            }
        }

        return strng.toString();
    }

    /**
     * Methode zum Speichern eines InputStreams als Datei.
     *
     * @param path Pfad, unter dem die Datei gespeichert werden soll.
     * @param in   Zu speichernde Daten
     */
    public final void writeStream(final String path, final InputStream in) {

        FileOutputStream out = null;

        try {
            // Daten in File schreiben
            final File file = resolveFile(path);
            ensureParentDir(file);

            out = new FileOutputStream(file);
            // Copies in 32 KB chunks. The input stream is not closed here; it stays with the
            // caller.
            final byte[] buffer = new byte[32768];
            int bytesRead = 0;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (final IOException e) {
            throw new StorageException("could not write to file: " + path, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    // nix zu tun!
                }
            }
        }

    }

    /**
     * @param folderFile Folder
     * @param fileList   Liste aller gefundenen Dateien.
     * @throws NullPointerException If folderFile is null
     */
    public final void collectFiles(final File folderFile, final Collection<String> fileList) {
        if (folderFile == null) {
            throw new NullPointerException();
        }
        // Appends the absolute paths of all regular files below folderFile. A folder that does not
        // exist adds nothing.
        collectFilesRecursive(folderFile, fileList, context.getFilesDir().getAbsolutePath());
    }

    /**
     * Hilfsmethode um rekursiv alle Dateien eines Verzeichnisses in eine Liste zu sammeln
     *
     * @param file     Ordner
     * @param fileList Liste aller gefundenen Dateien.
     */
    private void collectFilesRecursive(final File file, final Collection<String> fileList, final String parentPath) {
        try {
            // nicht existente Ordner müssen nicht angeschaut werden
            if (file.exists()) {
                if (file.isDirectory()) {
                    // listFiles returns null on an I/O error, and such a directory is skipped
                    // rather than failing the walk.
                    File[] directoryContents = file.listFiles();
                    if (directoryContents != null) {
                        for (int i = 0; i < directoryContents.length; i++) {
                            collectFilesRecursive(directoryContents[i], fileList, parentPath);
                        }
                    }
                } else {
                    fileList.add(file.getAbsolutePath());
                }
            }

        } catch (final SecurityException e) {
            // A SecurityException skips only this subtree; entries already collected stay in the
            // list.
            LogUtil.warn(TAG, e);
        }
    }

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * The result is "<external storage>/<fixed folder>/<folderName>.<adapterName>", e.g.
     * folderName "a" and adapterName "b" give ".../a.b".
     */
    public static String buildFahrInfoPath(String folderName, String adapterName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "FahrInfo" + File.separatorChar
                + folderName + "." + adapterName;
    }

    public static String buildFahrInfoFilePath(String folderName, String adapterName, String filePath) {
        return buildFahrInfoPath(folderName, adapterName) + File.separatorChar + filePath;
    }

    /**
     * Benennt Dateien im privaten Verzeichnis um, deren Namen '|' als Pfadtrenner enthalten.
     *
     * @param context App Context
     */
    public final void restoreSeparatorNames(Context context) {
        try {
            final File filesDir = context.getFilesDir();
            // The exception thrown here is caught at the end of this method, so a non-directory is
            // only logged.
            if (!filesDir.isDirectory()) {
                throw new IllegalArgumentException("file is not a directory");
            }

            final String parentPath = filesDir.getAbsolutePath() + File.separatorChar;
            // Only plain files directly inside the given context's files directory are examined,
            // not the field's. A name like "x|y.txt" moves to "x/y.txt" and creates directory x.
            // indexOf must be > 0, so a leading '|' is not matched.
            for (File f : filesDir.listFiles()) {
                if (!f.isDirectory()) {
                    String name = f.getName();
                    if (name.indexOf('|') > 0) {
                        try {
                            renameFile(parentPath + name, parentPath + name.replace('|', File.separatorChar));
                        } catch (StorageException e) {
                            // A failed rename is logged and the loop continues with the next file.
                            LogUtil.warn(TAG, e);
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            LogUtil.warn(TAG, e);
        }
    }
}
