package de.rendavia.mticket.view;

/**
 * Defines a type responsible for reacting to events sent by ui components,
 * like field views, back to their parents.
 */
public interface FieldEventListener {

    /**
     * Gives a component which implements this the chance to react
     * to an event of another component
     *
     * @param e event dispatched from the target which was affected
     */
    void onFieldEvent(FieldEvent e);
}
