package de.rendavia.mticket;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment transaction that {@link FragmentNavigator} could not run while transactions were
 * deferred and replays on resume.
 */
final class PendingOperation {
    /**
     * Type 0 replaces the shown fragment, type 1 pops the back stack to a tag.
     */
    private final int type;
    private final Fragment fragment;
    private final boolean addToBackStack;
    private final String tag;
    private final Bundle arguments;

    PendingOperation(Fragment fragment, boolean addToBackStack, String tag, Bundle arguments, int type) {
        this.fragment = fragment;
        this.addToBackStack = addToBackStack;
        this.tag = tag;
        this.arguments = arguments;
        this.type = type;
    }

    final Fragment getFragment() {
        return fragment;
    }

    final boolean isAddToBackStack() {
        return addToBackStack;
    }

    final String getTag() {
        return tag;
    }

    final Bundle getArguments() {
        return arguments;
    }

    final int getType() {
        return type;
    }
}
