/*
 * Stores translations as a flat array of alternating language codes and texts, such as
 * {"de","Hallo","en","Hello"}, and picks one text for display. The object is parcelled as that
 * string array. EMPTY holds no pairs and reports itself invalid.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

import java.util.Locale;

public class FiLocalizedString implements Parcelable, Validatable {

    public static final FiLocalizedString EMPTY = new FiLocalizedString() {
        @Override
        public boolean isValid() {
            return false;
        }
    };

    private String [] mPairs;

    FiLocalizedString() {
        this(new String[0]);
    }

    public FiLocalizedString(String[] pairs) {
        // The lookup reads the text at i + 1 after each code, so an odd length would leave the
        // last code without a text and index past the end.
        if (pairs.length % 2 != 0) {
            throw new IllegalArgumentException("Length is not a multiple of 2");
        }
        mPairs = pairs;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String toString() {
        return getLocalizedText();
    }

    /**
     * Tries the device language first, then English, then German, and returns the text of the
     * first pair whose code matches; with no match it returns "". For example, on a French device
     * the pairs {"de","Hallo","en","Hello"} give "Hello".
     */
    public final String getLocalizedText() {
        final String [] language_preference = new String[] {
                Locale.getDefault().getLanguage(),
                "en",
                "de"
        };
        for (String language : language_preference) {
            String lookup_value = null;
            for (int i = 0; i < mPairs.length; i += 2) {
                if (language.equals(mPairs[i])) {
                    lookup_value = mPairs[i + 1];
                    break;
                }
            }
            if (lookup_value != null) {
                return lookup_value;
            }
        }
        return "";
    }

    public static final Creator<FiLocalizedString> CREATOR = new FiLocalizedStringCreator();

    public FiLocalizedString(Parcel in) {
        mPairs = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(mPairs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
