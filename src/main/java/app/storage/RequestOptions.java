/*
 * Fluent holder of per-product request settings: a fixed type, a radius defaulting to 15, and a
 * timeout in milliseconds defaulting to 0. It also keeps an optional name and an enabled flag that
 * can only be switched on. Each setter returns the same instance, so the registry chains them.
 */
package app.storage;

public final class RequestOptions {

    private String name;
    private boolean enabled;
    private float radius = 15.0F;

    private int timeoutMillis = 0;
    private final int type;

    RequestOptions(int type) {
        this.type = type;
    }

    final RequestOptions setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public final float getRadius() {
        return this.radius;
    }

    final RequestOptions withoutTimeout() {
        this.timeoutMillis = 0;
        return this;
    }

    final RequestOptions withTimeout() {
        // Sixty seconds, in milliseconds.
        this.timeoutMillis = 60000;
        return this;
    }

    public final int getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public final int getType() {
        return this.type;
    }

    public final RequestOptions setName(String name) {
        this.name = name;
        return this;
    }

    public final String getName() {
        return this.name;
    }

    public final RequestOptions enable() {
        this.enabled = true;
        return this;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
