package app.storage;

import java.util.Objects;

/**
 * JSON type "image": shows the template image stored under the key in "image".
 */
public class ImageElement extends HeaderElement {
    private String image;

    public final String getImage() {
        return this.image;
    }

    public final void setKey(String image) {
        this.image = image;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(this.image);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(this.image, ((ImageElement) obj).image);
    }
}
