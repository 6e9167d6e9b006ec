/*
 * Mutable event that carries an action string, a numeric scope and optional extras, and is handed
 * to FieldEventListener implementations, for example through FieldManager.notifyFieldEvent. Both
 * constructors set scope 0, which toString prints as GLOBAL; 1 prints as SUBPRODUCT and any other
 * number as itself.
 */
package de.rendavia.mticket.view;

import android.os.Bundle;

import app.storage.FormField;

/**
 * Event which can be dispatched to multiple receivers
 */
public final class FieldEvent {
    private FormField target;
    private int scope;
    private String act;
    private Bundle extras;

    public FieldEvent() {
        this.scope = 0;
    }

    public FieldEvent(String act) {
        this.scope = 0;
        this.act = act;
    }

    public final FormField getTarget() {
        return this.target;
    }

    public final int getScope() {
        return this.scope;
    }

    public final String getAct() {
        return this.act;
    }

    public final Bundle getExtras() {
        return this.extras;
    }

    /**
     * Creates the bundle on first use and returns the same instance afterwards, so getExtras stays
     * null until this is called.
     */
    public final Bundle getOrCreateExtras() {
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        return this.extras;
    }

    @Override
    public final String toString() {
        return new StringBuilder("FieldEvent{scp=")
                .append(this.scope == 0 ? "GLOBAL" : this.scope == 1 ? "SUBPRODUCT" : Integer.toString(this.scope))
                .append(", act='")
                .append(this.act)
                .append('\'')
                .append(", ")
                .append(this.extras != null ? "(has extras)}" : "}").toString();
    }
}
