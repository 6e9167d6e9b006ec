package app.storage;

/**
 * JSON type "gyroscope_image": a template image that slides as the device tilts.
 */
public class GyroscopeImageElement extends ImageElement {
}
