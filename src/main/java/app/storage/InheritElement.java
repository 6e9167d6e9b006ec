package app.storage;

/**
 * JSON type "inherit": a state border slot holding this keeps the global border's element.
 */
public class InheritElement extends HeaderElement {
}
