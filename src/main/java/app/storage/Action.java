/*
 * Represents a single parameterless operation that callers run through execute().
 */
package app.storage;

public interface Action {

    void execute();
}
