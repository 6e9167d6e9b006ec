/*
 * Describes a ticket template's layout: a type, a header, a logo width, named images and styles, a
 * list of pages and an optional security animation. A new instance starts with type "eos" and
 * empty image and style maps. applyDefaultHeader builds a header background and then passes the
 * content to the security animation. The lookup helpers return "" or null instead of failing when
 * a map or key is missing. Equality and hashing cover only the header, images, pages and styles.
 */
package app.storage;

import java.util.HashMap;
import java.util.List;

public class TemplateContent {
    private String type;
    private TemplateHeader header;
    private String logo_width;
    private HashMap<String, String> images;
    private HashMap<String, String> styles;
    private List<String> pages;
    private HeaderElement security_animation;

    public TemplateContent() {
        this.type = "eos";
        this.images = new HashMap<>();
        this.styles = new HashMap<>();
    }

    /**
     * Returns false and changes nothing when there is no security animation. Otherwise it creates
     * a header if needed and replaces its global borders with a fresh Borders that has no edges
     * and a ColorElement background. Only after that does it call the animation's apply, so apply
     * sees the new header in place.
     */
    public final boolean applyDefaultHeader() {
        if (this.security_animation == null) {
            return false;
        }

        if (this.header == null) {
            this.header = new TemplateHeader();
        }

        Borders border = new Borders();
        // The border is attached before it is filled in; because the header holds the same object,
        // the settings below still take effect.
        this.header.setGlobal(border);

        ColorElement grey = new ColorElement();
        grey.setColor("#80808080");

        border.setLeft(null);
        border.setTop(null);
        border.setBottom(null);
        border.setRight(null);
        border.setBackground(grey);

        this.security_animation.apply(this);

        return true;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Built from the header, or from the header defaults when the template has none.
     */
    public final TemplateSettings getSettings() {
        return new TemplateSettings(this.header);
    }

    public final TemplateHeader getHeader() {
        return this.header;
    }

    public final void setHeader(TemplateHeader header) {
        this.header = header;
    }

    public final HashMap<String, String> getImages() {
        return this.images;
    }

    public final void setImages(HashMap<String, String> images) {
        this.images = images;
    }

    /**
     * A null style map and a missing key both yield "", so callers never get null here.
     */
    public final String getStyle(String key) {
        if (this.styles != null && this.styles.containsKey(key)) {
            return this.styles.get(key);
        }

        return "";
    }

    public final void setStyles(HashMap<String, String> styles) {
        this.styles = styles;
    }

    public final List<String> getPages() {
        return this.pages;
    }

    public final void setPages(List<String> pages) {
        this.pages = pages;
    }

    /**
     * Null when there is no image map or no "background" entry.
     */
    public final String getBackgroundImage() {
        if (this.images == null) {
            return null;
        }

        return this.images.get("background");
    }

    public final String getLogoWidth() {
        return logo_width;
    }

    /**
     * Uses the same four fields as equals, so equal instances hash alike; type, logo_width and
     * security_animation play no part.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        int hashCode = this.header == null ? 0 : this.header.hashCode();
        result = (prime * result) + hashCode;
        result = (prime * result) + (this.images == null ? 0 : this.images.hashCode());
        result = (prime * result) + (this.pages == null ? 0 : this.pages.hashCode());
        return (prime * result) + (this.styles == null ? 0 : this.styles.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TemplateContent other = (TemplateContent) obj;
        if (this.header == null) {
            if (other.header != null) {
                return false;
            }
        } else if (!this.header.equals(other.header)) {
            return false;
        }
        if (this.images == null) {
            if (other.images != null) {
                return false;
            }
        } else if (!this.images.equals(other.images)) {
            return false;
        }
        if (this.pages == null) {
            if (other.pages != null) {
                return false;
            }
        } else if (!this.pages.equals(other.pages)) {
            return false;
        }
        if (this.styles == null) {
            if (other.styles != null) {
                return false;
            }
        } else if (!this.styles.equals(other.styles)) {
            return false;
        }
        return true;
    }

}
