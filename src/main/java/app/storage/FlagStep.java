/*
 * A step that counts as done as soon as it is started; until start runs, isDone is false.
 */
package app.storage;

import android.content.Context;

public class FlagStep extends Step {

    private int state = 0;

    public FlagStep(Context context) {
        super(context);
    }

    @Override
    protected void start() {
        state = 1;
    }

    @Override
    protected boolean isDone() {
        return (state == 1);
    }
}
