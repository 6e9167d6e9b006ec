/*
 * Abstract base for animations: subclasses supply the type and the speed, and toString reports
 * both along with the switched flag, which only subclasses can set.
 */
package app.storage;

public abstract class Animation2 {
    protected boolean switched = false;

    public abstract String getAnimationType();

    public abstract int getSpeed();

    public final boolean isSwitched() {
        return this.switched;
    }

    @Override
    public String toString() {
        String str = " ANIMATION: type: " + getAnimationType();
        return str + " switched: " + this.switched + " speed: " + getSpeed();
    }
}
