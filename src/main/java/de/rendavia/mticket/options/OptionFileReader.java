package de.rendavia.mticket.options;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import de.rendavia.mticket.options.items.BaseOptionItem;

import app.storage.LogUtils;
import app.storage.ResourceUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * This reads a option file
 */
public class OptionFileReader {

    /**
     * Used as the log tag for every error this reader reports.
     */
    private static final String TAG = OptionFileReader.class.getSimpleName();
    /**
     * Raw option files are decoded as UTF-8 whatever the device's default charset is.
     */
    private static final String ENCODING = "UTF-8";
    private String mFilename;
    private Context mContext;
    private String mFallbackFilename;
    private BaseOptionFragment mFragment;

    /**
     * initialize the option file reader
     *
     * @param context          context used to access the resources
     * @param fileName         of the option json
     * @param baseOptionsFrag  passed to the deserializer of the option items.
     * @param fallbackFileName if fileName can't read this will be used as fallback
     */
    public OptionFileReader(final Context context,
                            final String fileName,
                            final String fallbackFileName,
                            final BaseOptionFragment baseOptionsFrag) {
        this.mContext = context;
        this.mFilename = fileName;
        this.mFallbackFilename = fallbackFileName;
        this.mFragment = baseOptionsFrag;
    }

    /**
     * Reads a file and returns its content.
     *
     * @param resourceId the resource of the file to read.
     * @return the content of the file as String.
     */
    private String readFile(final int resourceId) {
        // Stays "" when the resource cannot be read, and Gson turns "" into null in
        // getOptionStructure.
        String result = "";
        try {
            // Read the content of file
            final InputStream inputStream = mContext.getResources().openRawResource(resourceId);
            final InputStreamReader inputStreamReader = new InputStreamReader(inputStream, ENCODING);
            final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops the line breaks, so lines are joined with nothing between them,
                // e.g. "{\"a\":" and "1}" become "{\"a\":1}". JSON does not need whitespace
                // between tokens, so this is fine for the structure.
                result += line;
            }
            bufferedReader.close();
            inputStreamReader.close();
            inputStream.close();
            return result;

        } catch (final FileNotFoundException e) {
            // file not found
            LogUtils.logErrorMessage(TAG, "ResourceId " + resourceId + " not found: " + e.getMessage());
        } catch (final IOException e) {
            LogUtils.logErrorMessage(TAG, "IOException: " + e.getMessage());
        }
        return result;
    }

    /**
     * return resourceId of R::raw. first try mFilename, if its not found try mFallbackFilename.
     *
     * @return resourceId or 0.
     */
    private int getResourceId() {
        final Resources resource = mContext.getResources();

        // 0 means no raw resource has that name. The fallback is looked up only when the main name
        // gives 0. A null name (ServiceOptionFragment gives none) counts as not found, since
        // getIdentifier throws for it.
        int resId = mFilename == null ? 0 : ResourceUtils.getResourceId(resource, mFilename, "raw");
        if (resId == 0) {
            LogUtils.logErrorMessage(TAG, "resource file " + mFilename + " not found");
            resId = ResourceUtils.getResourceId(resource, mFallbackFilename, "raw");
            if (resId == 0) {
                LogUtils.logErrorMessage(TAG, "fallback resource file " + mFallbackFilename + " not found");
            } else {
                LogUtils.logErrorMessage(TAG, "using fallback resource file " + mFallbackFilename);
            }
        }
        return resId;
    }

    /**
     * get resource name by its Id.
     *
     * @param resId id of the resource.
     * @return if no resource was found "ResourceNotFound"
     */
    private String getResourceName(final int resId) {
        String resource;
        try {
            // Used only for the log text; a lookup failure is reported as "ResourceNotFound"
            // instead of being thrown.
            resource = mContext.getResources().getResourceEntryName(resId);
        } catch (final Resources.NotFoundException nfe) {
            LogUtils.logErrorMessage(TAG, "No Resource found machting the resid " + resId + ": " + nfe.getMessage());
            resource = "ResourceNotFound";
        }
        return resource;
    }

    /**
     * Should return the complete option structure as gson Object.
     *
     * @return the deserialized Object which is representing the Json.
     */
    public OptionStructure getOptionStructure() {
        // Items of type BaseOptionItem are built by BaseOptionItemDeserializer, which gets the
        // context and the fragment that item actions need.
        final Gson gson = new GsonBuilder().registerTypeAdapter(BaseOptionItem.class,
                new BaseOptionItemDeserializer(mContext, mFragment)).create();
        OptionStructure optionStructure;
        try {
            String jsonOptions;

            final int resId = getResourceId();
            if (resId == 0) {
                // With neither file found, "{}" yields an OptionStructure with only its default
                // field values instead of null.
                jsonOptions = "{}";
            } else {
                jsonOptions = readFile(resId);
            }
            // convert JSON string to OptionStructure object
            optionStructure = gson.fromJson(jsonOptions, OptionStructure.class);
            if (optionStructure != null) {
                final StringBuilder stringBuilder = new StringBuilder()
                        .append("Read option structure from \"")
                        .append(getResourceName(resId)).append("\" VU: ")
                        .append(optionStructure.getVU())
                        .append(" INSTANCE: ").append(optionStructure.getInstance())
                        .append(" LANG: ").append(optionStructure.getLanguage())
                        .append(" finished");
            }
            // resolve localized strings in OptionGroup instances.
            if (optionStructure != null) {
                // Group names are resolved only after parsing, because Gson fills in only the raw
                // name field.
                final List<OptionGroup> groups = optionStructure.getOptionGroups();
                for (final OptionGroup optionGroup : groups) {
                    // Null entries in the JSON array stay in the list and are skipped here.
                    if (optionGroup != null) {
                        optionGroup.resolveName(mContext.getResources());
                    }
                }
            }
        } catch (final JsonSyntaxException e) {
            // An error occurred while parsing the JSON content this might be an empty file
            LogUtils.logErrorMessage(TAG, "JsonSyntaxException while reading file "
                    + mFilename + ": " + e.getMessage());
            // return an empty option structure to prevent a crash.
            optionStructure = new OptionStructure();
        }
        // Is null only when the JSON text was empty. A syntax error gives an empty OptionStructure
        // instead.
        return optionStructure;
    }
}
