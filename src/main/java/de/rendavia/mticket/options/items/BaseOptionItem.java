package de.rendavia.mticket.options.items;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.rendavia.mticket.options.BaseOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;

import app.storage.ViewUtils;

/**
 * Base for one row in an option list. Subclasses decide visibility and what a click does.
 */
public abstract class BaseOptionItem {

    /**
     * Return values of getCheckboxState. CHECK_NONE means the row shows no checkbox.
     */
    public static final int CHECK_NONE = 0;
    public static final int CHECK_UNCHECKED = 1;
    public static final int CHECK_CHECKED = 2;
    private Context mContext;
    protected CharSequence name;
    protected CharSequence description;
    protected String icon;

    /**
     * Leaves name and description null until the setters are called.
     */
    public BaseOptionItem(final Context context) {
        this.mContext = context;
    }

    public BaseOptionItem(final Context context, final CharSequence name, final CharSequence description) {
        this.mContext = context;
        this.name = name;
        this.description = description;
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * @param name is a String can be a object which can be converted into a string.
     */
    public void setName(final CharSequence name) {
        this.name = name;
    }

    public CharSequence getName() {
        return this.name;
    }


    /**
     * @param description can be a object which can be converted into a string or a string.
     */
    public void setDescription(final CharSequence description) {
        this.description = description;
    }

    public CharSequence getDescription() {
        return this.description;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }

    /**
     * @return if a icon should be set or not.
     */
    public boolean hasIcon() {
        // An empty string counts as no icon, the same as null.
        return icon != null && icon.length() > 0;
    }

    /**
     * @return the name of the iconName.
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @return CHECK_NONE, CHECK_CHECKED or CHECK_UNCHECKED
     */
    public int getCheckboxState() {
        return CHECK_NONE;
    }

    /**
     * gets drawable by its icon name.
     *
     * @return returns a drawable or null.
     */
    public Drawable getIconDrawable() {
        // Does not check hasIcon first, so callers that need an icon should check it themselves.
        return ViewUtils.getDrawableByName(this.mContext, this.icon);
    }

    /**
     * updates the item; does nothing by default.
     */
    public void update() {
        // do nothing ... implement that method if you want to make something else.
    }

    /**
     * @param authenticationType this is the type which user is logged in.
     * @return if menu item should be show or not, overwrite that if needs to display different.
     */
    public boolean isVisible(final MobileShopAuthType authenticationType) {
        // Visible for every auth type unless a subclass overrides this.
        return true;
    }

    public abstract void onAction(BaseOptionFragment baseOptionsFrag);

    @Override
    public String toString() {
        return "BaseOptionItem{"
                + ", name=" + name
                + ", description=" + description
                + ", icon='" + icon + '\''
                + '}';
    }
}
