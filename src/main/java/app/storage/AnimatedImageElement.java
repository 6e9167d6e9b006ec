package app.storage;

import java.util.Objects;

/**
 * JSON type "animated_image": a template image moved by a LinearAnimation or a
 * CircularAnimation.
 */
public class AnimatedImageElement extends ImageElement {
    private Animation2 animation;

    public final Animation2 getAnimation() {
        return this.animation;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(this.animation);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(this.animation, ((AnimatedImageElement) obj).animation);
    }
}
