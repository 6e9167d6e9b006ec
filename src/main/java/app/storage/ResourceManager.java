package app.storage;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import com.google.gson.JsonParseException;
import android.view.Display;
import android.view.WindowManager;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabItem;
import de.allavan.uptrade.android.fahrinfo.foundation.ManifestResource;
import de.allavan.uptrade.android.fahrinfo.foundation.ResourceManifest;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.AdjustmentProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Singleton that loads the resource manifest for the screen density, verifies and downloads its
 * entries, and caches parsed JSON objects and decoded bitmaps.
 */
public class ResourceManager
{
    private static final Integer                   LRU_CACHE_SIZE        = 1000;

    private static final String                    objectsDirectory      = "objects" + File.separatorChar;
    private static final String                    tempDirectory         = "temp" + File.separatorChar;
    private static String                          logTag                = ResourceManager.class.getSimpleName();
    /**
     * Shared by all instances; checkStorageWritable refreshes both flags, and isStorageWritable
     * only checks once.
     */
    private static boolean                         storageChecked        = false, writable;
    private static ResourceManager                 instance              = null;

    private final Context                          context;
    private final AppConfigBase                    appConfig;
    private final FileStore                        fileStore;
    private final int                              density;
    private final ManifestLoader                   manifestLoader;
    private WeakReference<ResourceListener>        listenerRef           = null;
    private ResourceManifest                       manifest              = null;
    private final Collection<ChangeListener>       changeListeners       = new HashSet<ChangeListener>();
    private ResourceManifest                       tempManifest          = null;
    private boolean                                tempManifestReady;
    private boolean                                downloadDisabled      = false;
    private boolean                                manifestOnly          = false;
    /**
     * Bound to the looper of the thread that calls init; progress and start runnables run on that
     * thread.
     */
    private Handler                                handler               = new Handler();

    private LruCache<String, Bitmap>               bitmapCache           = new BitmapCache();
    /**
     * Non-null and not cancelled means an update is running; prepareManifest stops as soon as this
     * is cleared or cancelled.
     */
    AsyncTask<Void, Integer, Boolean>              loadTask              = null;
    /**
     * Keyed by resource name only; cleared when a new manifest is applied.
     */
    private final TreeMap<String, Object>          objectCache           = new TreeMap<String, Object>();

    private boolean                                menuEnabled           = true;

    /**
     * Must run before getInstance; calling it again replaces the instance.
     */
    public static void init(final Application application)
    {
        try
        {
            instance = new ResourceManager(application);
        }
        catch (final Exception e)
        {
            LogUtil.warn(logTag, e);
            throw new RuntimeException("could not create resource manager", e);
        }
    }

    /**
     * @return the single instance
     */
    public static ResourceManager getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException("not initialized");
        }
        return instance;
    }

    private ResourceManager(final Application application)
    {
        this.context = application;
        this.appConfig = EosApplication.getStateManager();
        this.fileStore = new FileStore(application);
        this.fileStore.restoreSeparatorNames(application);

        final WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Each density has its own manifest name, so this value picks which manifest is loaded and
        // fetched.
        this.density = metrics.densityDpi;

        this.manifestLoader = new ManifestLoader(this.fileStore, createDownloader());

        // A missing or unreadable manifest leaves manifest null, so hasManifest is false and
        // findEntry throws.
        try
        {
            this.manifest = this.manifestLoader.loadResource(objectsDirectory + ManifestLoader.buildManifestName(appConfig.getAppId(), density));
        }
        catch (Exception e)
        {
            LogUtil.warn(logTag, e);
        }
    }

    private ImageRequest createDownloader()
    {
        return new ImageRequest(context, AppConfigBase.HOSTS, "/resources/", "/checkManifest.php");
    }

    @NonNull
    public final FileStore getFileStore()
    {
        return fileStore;
    }

    public final boolean hasManifest()
    {
        return this.manifest != null;
    }

    public final boolean isUpToDate()
    {
        return hasManifest() && verifyManifest(this.manifest);
    }

    @Nullable
    public final fiDateTime getManifestDate()
    {
        // Requires a loaded manifest; check hasManifest first.
        return this.manifest.getCreateDate();
    }

    @Nullable
    public final String getManifestVersion()
    {
        // Returns "none" rather than null when no manifest is loaded.
        return this.manifest != null ? this.manifest.getRevision() : "none";
    }

    /**
     * Checks, if the checksum of this resource entry matches the stored file.
     * 
     * @param entry the resource entry to check
     * @return true, if the checksum of the stored file matches, otherwise false
     */
    public final boolean verifyEntry(@NonNull final ManifestResource entry)
    {
        // Resolved with existing false, so no file is moved or deleted here.
        final String entryPath = resolveEntryPath(entry, false);
        final String actualChecksum = this.fileStore.computeSha1(entryPath);
        final boolean ok = entry.getSha1().equalsIgnoreCase(actualChecksum);
        if (!ok)
        {
            // Records the outcome on the entry: state 3 for a mismatch, 2 for a match.
            entry.setState(3);
        }
        else
        {
            entry.setState(2);
        }
        return ok;
    }

    /**
     * Checks, if the checksum of all non-optional resources in the manifest matches the stored files.
     * 
     * @param newManifest the resource manifest to check
     * @return true, if all non-optional files have the expected checksum, otherwise false
     */
    private boolean verifyManifest(@NonNull final ResourceManifest newManifest)
    {
        // Optional entries are skipped, so a manifest with no required entries always verifies.
        for (final Map.Entry<String, ManifestResource> entry : newManifest.getResources().entrySet())
        {
            final ManifestResource downloadEntry = entry.getValue();
            // Null entries stay in the manifest unpatched and are skipped.
            if (downloadEntry == null)
            {
                continue;
            }
            final String entryPath = resolveEntryPath(downloadEntry, false);
            if (!downloadEntry.isOptional() && !this.fileStore.hasMatchingChecksum(entryPath, downloadEntry.getSha1()))
            {
                return false;
            }

        }
        return true;
    }

    /**
     * Switches to the new temporary manifest, that was previously loaded by {@link #updateManifest()}.
     */
    public final void applyTempManifest()
    {
        // Only true after updateManifest has prepared every file of the temporary manifest.
        if (!tempManifestReady)
        {
            throw new IllegalStateException("temporary manifest is not available");
        }
        this.manifest = tempManifest;
        this.tempManifest = null;
        this.tempManifestReady = false;
        // Cached JSON objects belong to the old manifest and must be parsed again.
        this.objectCache.clear();
        notifyChangeListeners();
    }

    private void notifyChangeListeners()
    {
        // Listeners must not add or remove listeners inside onChanged, because the set is being
        // iterated.
        for (final ChangeListener listener : changeListeners)
        {
            listener.onChanged();
        }
    }

    /**
     * Adds the specified change listener to the list of listeners.
     * 
     * @param listener the listener to add
     */
    public final void addChangeListener(@NonNull final ChangeListener listener)
    {
        changeListeners.add(listener);
    }

    /**
     * Removes the specified change listener from the list of listeners.
     * 
     * @param listener the listener to remove
     */
    public final void removeChangeListener(@NonNull final ChangeListener listener)
    {
        changeListeners.remove(listener);
    }

    /**
     * Returns true, if the new manifest was loaded completely. The manifest can then be applied using {@link #applyTempManifest()}
     * 
     * @return true, if the new manifest was loaded completely, otherwise false
     */
    public final boolean isTempManifestReady()
    {
        return tempManifestReady;
    }

    /**
     * Returns the number of bytes that need to be transferred to retrieve all resources from the temporary manifest.
     * 
     * @return the number of bytes that need to be transferred to retrieve all resources from the temporary manifest, or 0 if manifest is missing
     */
    public final int getTempDownloadSize()
    {
        return this.tempManifest == null ? 0 : this.tempManifest.getDownloadSize(this);
    }

    /**
     * Prepares all missing resources by downloading their contents.
     * 
     * @param newManifest the manifest whose resources are prepared
     * @param checkTextOnly true, if only existing text, xml and html files are compared with their checksum
     * @param download true, if missing or outdated files are downloaded; if false, the method returns false as soon as such a file is found
     * @return true, if all files for the manifest are available, otherwise false
     */
    private boolean prepareManifest(@Nullable final ResourceManifest newManifest, final boolean checkTextOnly, final boolean download)
    {
        // A null manifest yields false; an empty one yields true.
        boolean success = false;
        if (newManifest != null)
        {
            success = true;
            final Set<Map.Entry<String, ManifestResource>> entries = newManifest.getResources().entrySet();
            final int totalSize = newManifest.getDownloadSize(this);
            int progress = 0;
            for (final Map.Entry<String, ManifestResource> entry : entries)
            {
                // Without a running update task this breaks at the first entry and reports
                // failure.
                if (!isDownloading())
                {
                    success = false;
                    break;
                }
                final ManifestResource downloadEntry = entry.getValue();
                // Null entries stay in the manifest unpatched and are skipped.
                if (downloadEntry == null)
                {
                    continue;
                }
                // Posted before the entry is handled, so the listener sees bytes counted for
                // earlier entries only.
                handler.post(new ProgressNotifier(this, progress, totalSize));
                if (!downloadEntry.isOptional())
                {
                    final String target = resolveEntryPath(downloadEntry, true);
                    final boolean exists = fileStore.exists(target);
                    boolean outdated = !exists;
                    if (exists)
                    {
                        boolean shouldCheckChecksum = !checkTextOnly || downloadEntry.getType().startsWith("text/") || downloadEntry.getType().endsWith("/xml") || downloadEntry.getType().endsWith("/html");
                        outdated = shouldCheckChecksum && fileStore.isOutdated(target, downloadEntry.getSha1());
                    }
                    if (outdated)
                    {
                        if (!download)
                        {
                            // Check-only mode reports failure at the first missing or outdated
                            // file without downloading.
                            return false;
                        }

                        // Up to three single-attempt downloads. retry ends at -1 only after three
                        // failures: 3, 2, 1, then the fourth test sees 0 and decrements to -1.
                        int retry = 3;
                        while (isDownloading() && retry-- > 0 && !downloadEntry(downloadEntry, 1))
                        {
                        }
                        if (retry < 0)
                        {
                            success = false;
                        }
                    }
                    // Only files that were absent add to progress; outdated files that already
                    // existed do not.
                    if (!exists)
                    {
                        progress += downloadEntry.getSize();
                    }
                }
            }
        }
        return success;
    }

    /**
     * Downloads the file corresponding to the specified resource entry.
     * If the file cannot be downloaded or an error occurred, then the remaining number of attempts is decreased by 1. The method retries until the number of attempts
     * reaches 0. In this case, the method returns false.
     * 
     * @param entry the entry to load
     * @param attempts the total number of attempts to download the file
     * @return true, if the file was downloaded successfully and is available on the device, otherwise false
     */
    public final boolean downloadEntry(@NonNull final ManifestResource entry, int attempts)
    {
        if (entry == null)
        {
            throw new NullPointerException("entry");
        }

        boolean entryReady = false;
        final String downloadDestination = resolveEntryPath(entry, false);

        // A failed entry's leftover file is deleted and its state reset to 0 before downloading
        // again.
        if (fileStore.exists(downloadDestination) && entry.hasFailed())
        {
            fileStore.deleteFile(downloadDestination);
            entry.setState(0);
        }
        // Marks the entry as busy for the whole download; the finally block clears it even on
        // exceptions.
        entry.setDone(true);

        try
        {
            while (!entryReady && attempts-- > 0)
            {
                InputStream stream = null;
                String finalDestination = null;
                try
                {
                    // Refreshes the cached writable flag so each attempt picks external or
                    // internal storage by the current state.
                    checkStorageWritable();

                    // existing true may first move or delete a copy at the other location; a file
                    // already at the target is not fetched again.
                    finalDestination = resolveEntryPath(entry, true);

                    if (finalDestination != null)
                    {
                        if (!fileStore.exists(finalDestination))
                        {
                            final ImageRequest downloader = createDownloader();
                            downloader.fetchPath(appConfig.getAppId(), entry.getSha1());
                            stream = downloader.getResponseStream();
                            try
                            {
                                fileStore.writeStream(finalDestination, stream);
                            }
                            catch (StorageException e)
                            {
                                LogUtil.warn(logTag, e);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    LogUtil.warn(logTag, e);
                }
                finally
                {
                    if (stream != null)
                    {
                        try
                        {
                            stream.close();
                        }
                        catch (IOException e)
                        {
                            // unable to close
                        }
                    }
                    // Checked after every attempt, even one that threw, so a complete file already
                    // on disk counts as ready.
                    entryReady = !fileStore.isOutdated(finalDestination, entry.getSha1());
                }
            }
        }
        finally
        {
            entry.setDone(false);
        }
        return entryReady;
    }

    /**
     * A SecurityException counts as not writable; the result is cached in the static flags.
     */
    private static boolean checkStorageWritable()
    {
        try
        {
            writable = FileStore.getExternalStorageDir().canWrite();
        }
        catch (SecurityException e)
        {
            writable = false;
        }

        storageChecked = true;
        return writable;
    }

    private static boolean isStorageWritable()
    {
        if (!storageChecked)
        {
            checkStorageWritable();
        }
        return writable;
    }

    /**
     * Deletes files under the internal and external objects folders, and density manifests, that
     * the given manifest does not reference.
     */
    private void removeStaleFiles(@NonNull final ResourceManifest newManifest)
    {
        assert newManifest != null;
        final String packageName = context.getPackageName();
        final String appId = appConfig.getAppId();
        final boolean useExternal = isStorageWritable();
        final Collection<String> relativeNames = new HashSet<String>();

        fileStore.collectFiles(context.getFilesDir(), relativeNames);

        fileStore.collectFiles(new File(FileStore.buildFahrInfoPath(packageName, appId)), relativeNames);

        for (final String filename : relativeNames)
        {
        }

        final String manifestPath = newManifest.getManifestPath();
        if (manifestPath != null)
        {
            relativeNames.remove(this.fileStore.resolvePath(manifestPath));
        }
        for (final Map.Entry<String, ManifestResource> entry : newManifest.getResources().entrySet())
        {
            final ManifestResource downloadEntry = entry.getValue();
            // Null entries stay in the manifest unpatched and are skipped.
            if (downloadEntry == null)
            {
                continue;
            }
            // When an external entry's external file is kept, its internal copy stays in the set
            // and is deleted.
            boolean preferExternal = useExternal && downloadEntry.isExternal();
            final boolean removed = preferExternal && relativeNames.remove(this.fileStore.resolvePath(entryPath(packageName, appId, downloadEntry.getSha1())));
            if (!removed)
            {
                relativeNames.remove(this.fileStore.resolvePath(blobPath(downloadEntry.getSha1())));
            }
        }
        for (final String filename : relativeNames)
        {
        }
        for (final String filename : relativeNames)
        {
            // Only files inside an objects folder or density manifests are deleted; other files in
            // these folders are left.
            boolean found = filename.startsWith(this.fileStore.resolvePath("objects"));
            found |= filename.startsWith(FileStore.buildFahrInfoFilePath(context.getPackageName(), appConfig.getAppId(), "objects"));
            found |= ManifestLoader.isDensityManifest(filename);

            if (found)
            {
                this.fileStore.deleteFile(filename);
            }
        }
    }

    /**
     * Returns null when the entry is already installed or present on disk.
     */
    private AsyncTask<?, ?, ?> startEntryDownload(final ManifestResource entry)
    {
        assert entry != null;
        AsyncTask<?, ?, ?> result = null;
        if (entry != null && !entry.isInstalled() && !isEntryAvailable(entry))
        {
            // Marked busy before the task starts; the task clears the flag when it finishes or is
            // cancelled.
            entry.setDone(true);
            final EntryDownloadTask task = new EntryDownloadTask(this, entry);
            AsyncTaskExecutor.executeTask(task, new Void[0]);
            result = task;
        }
        return result;
    }

    /**
     * Opens the database stored in the "points" resource.
     * 
     * @return an opened SQLite database
     * @throws AdjustmentException if the database is not available
     */
    public final SQLiteDatabase openDatabase() throws AdjustmentException
    {
        // The "points" resource resolved to a local file path.
        final String databasePath = getResourcePath("points");
        SQLiteDatabase result = null;
        try
        {
            if (databasePath != null)
            {
                result = DatabasePool.openDatabase(databasePath);
            }
            if (result == null)
            {
                throw new AdjustmentException();
            }
        }
        catch (final Exception e)
        {
            throw new AdjustmentException("database is not available", e);
        }
        finally
        {
            // Any failure starts a background download of "points", so a later call can succeed;
            // this call still throws.
            if (result == null)
            {
                this.startEntryDownload(this.getEntry("points"));
            }
        }
        return result;
    }

    /**
     * Returns an adjustment with the specified name.
     * 
     * @param name the adjustment's name
     * @return a new adjustment
     */
    public final Adjustment getAdjustment(String name) throws AdjustmentException
    {
        // Parsed once and served from objectCache until the manifest changes.
        final AdjustmentProvider provider = this.loadJson("adjustments", AdjustmentProvider.class);
        if (provider == null)
        {
            throw new AdjustmentException("Adjustments are not available");
        }
        final Adjustment result = provider.getAdjustment(name);
        if (result == null)
        {
            throw new AdjustmentException("Adjustments for \"" + name + "\" are not available.");
        }
        return result;
    }

    /**
     * Same as getAdjustment, but returns null instead of throwing.
     */
    public final Adjustment findAdjustment(String name)
    {
        Adjustment result = null;
        try
        {
            result = this.getAdjustment(name);
        } catch (final AdjustmentException e)
        {
        }
        return result;
    }

    /**
     * Add more menu items, based on the settings file.
     *
     * @param actionHandler the connected action handler
     * @param tabs the list of tabs the new items will be added to
     */
    public final void addMoreMenuItems(@NonNull final ActionHandler actionHandler, @NonNull final List<TabItem> tabs)
    {
        if (!menuEnabled)
        {
            return;
        }
        // Item ids start at 1000 and increase by one per item in file order; a missing or
        // unparsable menu adds nothing.
        int itemId = 1000;
        List<MenuItem2> menuList = null;
        try
        {
            menuList = ResourceManager.getInstance().loadJson("menu", MenuItem2.LIST_TYPE);
        }
        catch (final AdjustmentException e)
        {
            LogUtil.warn(logTag, e);
        }

        for (final MenuItem2 menuItem : ListUtils3.emptyIfNull(menuList))
        {
            tabs.add(new MenuTab("more." + menuItem.getKey(), itemId++, menuItem, actionHandler));
        }
    }

    /**
     * Loads an object from a json file.
     * 
     * @param <T> the type of the object to load
     * @param name the basename of the settings file
     * @param type the runtime type of the object to load
     * @return the deserialized settings object
     * @throws AdjustmentException if an error occurs
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public final <T> T loadJson(@NonNull final String name, @NonNull final Type type) throws AdjustmentException
    {
        // Every caller of one name must ask for the same type, because the cache ignores the type.
        T result = null;
        try
        {
            result = (T) objectCache.get(name);
        }
        catch (ClassCastException e)
        {
            throw new AdjustmentException("invalid type for " + name + ": " + type, e);
        }
        if (result == null)
        {
            // May download the file synchronously on the calling thread if it is missing.
            final InputStream inputStream = this.openStream(name);
            try
            {
                result = JsonConverter.getGson().fromJson(new InputStreamReader(inputStream), type);
            }
            catch (JsonParseException e)
            {
                LogUtil.error(logTag, "parsing of " + name + " failed");
                LogUtil.warn(logTag, e);
                throw new AdjustmentException("parsing of json file failed", e);
            }
            finally
            {
                IoUtils.closeQuietly(inputStream);
            }
            // A null result, such as from empty input, is stored but treated as a miss, so the
            // file is read again next time.
            objectCache.put(name, result);
        }
        return result;
    }

    /**
     * Loads a bitmap with the specified name.
     * 
     * @param name the bitmap's name
     * @return a new bitmap or null, if it was not found
     */
    @Nullable
    public final Bitmap loadBitmap(@NonNull final String name)
    {
        Bitmap result = null;
        // Normalized so the cache key matches the resource name actually opened.
        final String imageName = TextUtils2.normalize(name);
        result = this.bitmapCache.get(imageName);
        if (result == null)
        {
            InputStream stream = null;
            try
            {
                stream = this.openStream(imageName);
                result = BitmapFactory.decodeStream(stream);
                if (result != null)
                {
                    result.setDensity(this.density);
                    this.bitmapCache.put(imageName, result);
                }
            }
            catch (final AdjustmentException e)
            {
                // ignore resource issues
            }
            catch (final Exception e)
            {
                LogUtil.warn(logTag, e);
            }
            finally
            {
                IoUtils.closeQuietly(stream);
            }
        }
        return result;
    }

    /**
     * Checks, if the resource entry is available on this device.
     * 
     * @param entry the manifest resource entry to check
     * @return true if the resource is available, otherwise false
     */
    public final boolean isEntryAvailable(@Nullable final ManifestResource entry)
    {
        boolean result = false;
        try
        {
            // A failed entry counts as unavailable even when its file exists.
            if (entry != null && !entry.hasFailed())
            {
                final String path = resolveEntryPath(entry, false);
                result = fileStore.exists(path);
            }
        }
        catch (final StorageException e)
        {
        }
        return result;
    }

    /**
     * Checks, if the named resource is available on this device.
     * 
     * @param name the name of the resource
     * @return true if the resource is available, otherwise false
     */
    public final boolean isResourceAvailable(@NonNull final String name)
    {
        boolean result = false;
        try
        {
            result = this.isEntryAvailable(this.getEntry(name));
        }
        catch (final AdjustmentException e)
        {
        }
        return result;
    }

    /**
     * Returns the local path of a named resource.
     * 
     * @param name the name of the resource
     * @return the local path of the resource
     */
    public final String getResourcePath(@NonNull final String name) throws AdjustmentException
    {
        // Returns the resolved local file path of the resource, or null when the entry has no path
        // or resolving fails.
        String result = null;
        final String entryPath = resolveEntryPath(this.getEntry(name), true);
        if (entryPath != null)
        {
            try
            {
                result = this.fileStore.resolvePath(entryPath);
            }
            catch (final StorageException e)
            {
            }
        }
        return result;
    }

    private static String blobPath(final String sha1)
    {
        String path = null;
        if (sha1 != null)
        {
            // The first two characters become a folder, e.g. "3f9a" gives "objects/3f/9a.blob".
            // The checksum needs at least two characters or insert throws.
            final String filename = new StringBuffer(sha1).insert(2, File.separatorChar).toString();
            path = objectsDirectory + filename + ".blob";
        }
        return path;
    }

    private static String entryPath(final String packageName, final String appId, final String sha1)
    {
        String path = null;
        if (sha1 != null && packageName != null)
        {
            final String filename = new StringBuffer(sha1).insert(2, File.separatorChar).toString();
            // Same two-character layout under the app's external folder; null when sha1 or
            // packageName is null.
            path = FileStore.buildFahrInfoPath(packageName, appId) + File.separatorChar + objectsDirectory + filename + ".blob";
        }
        return path;
    }

    /**
     * Resolves the filesystem path of a manifest entry.
     * 
     * @param entry the manifest entry to resolve
     * @return the relative path, or null if the entry is invalid
     */
    public final String resolveEntryPath(@NonNull final ManifestResource entry, final boolean existing)
    {
        // The target is external storage only when the entry allows it and storage is writable;
        // otherwise internal.
        final boolean entryExternal = entry.isExternal();
        final boolean useExternal = isStorageWritable();
        final String packageName = context.getPackageName();
        final String appId = appConfig.getAppId();
        final String externalPath = entryPath(packageName, appId, entry.getSha1());
        final String internalPath = blobPath(entry.getSha1());
        final boolean useExternalTarget = entryExternal && useExternal;
        final String targetPath = useExternalTarget ? externalPath : internalPath;
        final String otherPath = useExternalTarget ? internalPath : externalPath;
        String result = targetPath;
        if (targetPath != null && otherPath != null)
        {
            // Move the file from the other location to the target location, or remove the other copy
            final boolean targetExists = fileStore.exists(targetPath);
            final boolean otherExists = fileStore.exists(otherPath);
            // existing true reconciles both locations so only the target copy remains; existing
            // false has no side effects.
            if (existing)
            {
                if (otherExists)
                {
                    if (targetExists)
                    {
                        // Both copies exist, so the one outside the target is dropped.
                        fileStore.deleteFile(otherPath);
                    }
                    else if (useExternalTarget)
                    {
                        fileStore.renameFile(otherPath, targetPath);
                    }
                    else
                    {
                        // With an internal target, an external-only copy is deleted, not moved,
                        // and must be downloaded again.
                        fileStore.deleteFile(otherPath);
                    }
                }

                if (useExternalTarget)
                {
                    // A .nomedia file keeps media scanners from indexing the external blob folder;
                    // failure to create it is only logged.
                    final String nomediaPath = FileStore.buildFahrInfoFilePath(context.getPackageName(), appConfig.getAppId(), ".nomedia");
                    final boolean noMediaExists = fileStore.exists(nomediaPath);
                    if (!noMediaExists)
                    {
                        try
                        {
                            fileStore.touchFile(nomediaPath);
                        }
                        catch (final IOException e)
                        {
                            LogUtil.warn(logTag, e);
                        }
                        catch (final SecurityException e)
                        {
                            LogUtil.warn(logTag, e);
                        }
                    }
                }
            }
            else if (!targetExists && otherExists)
            {
                // not yet moved, but can read the file at the other location
                result = otherPath;
            }
        }
        else
        {
            // No path without a checksum or package name; callers must handle null.
            result = null;
        }
        return result;
    }

    /**
     * Returns the manifest entry corresponding to the specified resource name or throws an exception.
     * 
     * @param name the name of the resource
     * @return the manifest entry
     * @throws AdjustmentException
     */
    public final ManifestResource getEntry(@NonNull final String name) throws AdjustmentException
    {
        ManifestResource entry = this.findEntry(name);
        if (entry == null)
        {
            throw new AdjustmentException("entry could not be found: " + name);
        }
        return entry;
    }

    public final String getEntryFilePath(@NonNull final ManifestResource entry)
    {
        final String resourcePath = resolveEntryPath(entry, false);
        return fileStore.resolvePath(resourcePath);
    }

    /**
     * Returns the manifest entry corresponding to the specified resource name.
     * 
     * @param name the name of the resource
     * @return the manifest entry if the resource is valid and exists, null otherwise
     * @throws AdjustmentException
     */
    public final ManifestResource findEntry(@NonNull final String name) throws AdjustmentException
    {
        // Throws when no manifest is loaded; an unknown name returns null.
        if (this.manifest == null)
        {
            throw new AdjustmentException("manifest is not loaded");
        }
        return this.manifest.getResource(name);
    }

    @Nullable
    public final InputStream openStream(@NonNull final String name) throws AdjustmentException
    {
        return openEntryFile(this.getEntry(name));
    }

    @NonNull
    private FileInputStream openEntryFile(@NonNull final ManifestResource entry) throws AdjustmentException
    {
        assert entry != null;
        // One synchronous download attempt on the calling thread before opening.
        if (!isEntryAvailable(entry))
        {
            downloadEntry(entry, 1);
        }

        final String resourcePath = resolveEntryPath(entry, true);
        try
        {
            return fileStore.openInputStream(resourcePath);
        }
        catch (final Exception e)
        {
            throw new AdjustmentException("Could not load resource: " + "\"" + resourcePath + "\"", e);
        }
    }

    /**
     * Reads the complete contents of the named resource into a string.
     * 
     * @param name the name to read
     * @return the string contents of the resource
     * @throws AdjustmentException if the resource cannot be read
     */
    @NonNull
    public final String readResourceText(final String name) throws AdjustmentException
    {
        return this.readEntryText(this.getEntry(name));
    }

    @NonNull
    public final String readEntryText(@NonNull ManifestResource entry) throws AdjustmentException
    {
        if (entry == null)
        {
            throw new AdjustmentException("entry is null");
        }
        try
        {
            // existing true may move or delete the copy at the other location.
            final String resourcePath = resolveEntryPath(entry, true);
            return fileStore.readString(resourcePath);
        }
        catch (final Exception e)
        {
            throw new AdjustmentException(e);
        }
    }

    /**
     * Updates the local manifest by downloading the remote manifest. Then all missing resources are downloaded, unless downloads are disabled.
     * In manifest-only mode, only the current manifest is checked.
     * 
     * @return in manifest-only mode true, if all files are available, otherwise always true
     */
    public final boolean updateManifest()
    {
        // Listeners get the start signal before any network work.
        handler.post(new ResourceStartNotifier(this));

        final boolean result;
        if (this.manifestOnly)
        {
            // Manifest-only mode never downloads; it only reports whether the current files are
            // present and text files match.
            result = prepareManifest(this.manifest, true, false);
        }
        else
        {
            ResourceManifest newManifest = null;

            final String manifestName = ManifestLoader.buildManifestName(appConfig.getAppId(), this.density);
            final String manifestPath = objectsDirectory + manifestName;
            final String tempManifestName = tempDirectory + manifestName;
            // The fetched manifest is stored under the temp folder until all its files are ready.
            newManifest = manifestLoader.fetchResource(manifestPath, tempManifestName, appConfig.getAppId(), this.density);
            if (newManifest == null)
            {
                manifestLoader.getLastException();
            }

            // Fall back to the version from the temp folder.
            if (newManifest == null && this.fileStore.exists(tempManifestName))
            {
                newManifest = ResourceManifest.load(this.fileStore.readString(tempManifestName), tempManifestName);
            }
            // A failed fetch keeps an earlier temporary manifest; a new one resets the ready flag
            // until it is prepared again.
            if (this.tempManifest == null || newManifest != null)
            {
                this.tempManifestReady = false;
                this.tempManifest = newManifest;
            }

            if (!downloadDisabled)
            {
                if (this.tempManifest != null)
                {
                    // Only a fully prepared manifest is moved to the real path and marked ready;
                    // applyTempManifest switches to it.
                    if (prepareManifest(this.tempManifest, false, true))
                    {
                        this.fileStore.renameFile(tempManifestName, manifestPath);
                        this.tempManifest.setManifestPath(manifestPath);
                        tempManifestReady = true;
                    }
                }
                else if (this.manifest != null)
                {
                    // Without a new manifest, missing files of the current one are downloaded
                    // again; if all are present, unreferenced files are deleted.
                    if (!verifyManifest(this.manifest))
                    {
                        boolean success = prepareManifest(this.manifest, false, true);
                        // Old version is better than nothing, so don't fail here
                    }
                    else
                    {
                        // Clean up old files
                        removeStaleFiles(this.manifest);
                    }
                }
            }
            // Outside manifest-only mode the result is always true, even when downloads failed.
            result = true;
        }
        return result;
    }

    /**
     * Sets, if the resource manager may download files from the internet. When set to true, no new files will be downloaded.
     * 
     * @param disabled true if no new files should be downloaded, otherwise false
     */
    public final void setDownloadDisabled(boolean disabled)
    {
        // Can only change while no update task is running.
        if (isDownloading())
        {
            throw new IllegalStateException("cannot change property while downloading");
        }
        this.downloadDisabled = disabled;
    }

    /**
     * Starts an asynchronous update task, that checks the manifest and downloads new resources.
     */
    public final AsyncTask<?, ?, ?> startUpdateTask()
    {
        final UpdateCheck task = new ManifestChecker(this);
        final UpdateCheckTask result = new UpdateCheckTask(this, task);
        // isDownloading depends on loadTask, so prepareManifest only proceeds while this task is
        // stored and not cancelled; it is stored before it starts, as the task may check at once.
        this.loadTask = result;
        AsyncTaskExecutor.executeTask(result, new Void[0]);
        return result;
    }

    public final ResourceListener getListener()
    {
        return this.listenerRef != null ? this.listenerRef.get() : null;
    }

    public final void setListener(final ResourceListener listener)
    {
        // Held weakly, so the caller must keep its own reference or callbacks stop.
        this.listenerRef = listener == null ? null : new WeakReference<ResourceListener>(listener);
    }

    public final void setManifestOnly(final boolean manifestOnly)
    {
        this.manifestOnly = manifestOnly;
    }

    private boolean isDownloading()
    {
        // A cancelled task counts as stopped, which ends prepareManifest's loop.
        return this.loadTask != null && !this.loadTask.isCancelled();
    }
}
