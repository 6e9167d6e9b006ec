package de.rendavia.mticket;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment2;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.options.ServiceOptionFragment;

import app.storage.PageFragment;
import app.storage.ProductFragment;
import app.storage.ProductListFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Support Fragment navigation by standardized back stack entries and functions.
 * Handle pending operation when attached activity is deferred to transactions.
 */
public class FragmentNavigator {

    @SuppressWarnings("unused")
    private static final String TAG = FragmentNavigator.class.getSimpleName();
    private static final String INIT_FRAGMENT_KEY = FragmentNavigator.class.getName() + ".INIT_FRAGMENT";

    /**
     * Only one pending operation is kept; a later deferred call replaces an earlier one.
     */
    private PendingOperation pendingOperation;
    /**
     * While true, replace and popTo are queued, while popBack, popToRoot and popAllBackStack do
     * nothing.
     */
    private boolean deferred = false;
    /**
     * Set once a root fragment was added or restored; later show calls then become replacements.
     */
    private boolean fragmentAttached = false;
    private Fragment currentFragment;
    private boolean saveDisabled;

    private FragmentManager fragmentManager;
    private int containerId;

    /**
     * Create a fragment navigator for the given container.
     */
    public FragmentNavigator(final FragmentManager fragmentManager, final int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Initially add a fragment,
     * or in case of already running show it as first in navigation stack.
     *
     * @param fragment Fragment, instance must be fresh.
     * @param arguments Fragment arguments, if needed.
     * @param fragmentTag String, preferably SIMPLE_CLASS_NAME.
     */
    public final void show(final Fragment fragment, final Bundle arguments, final String fragmentTag) {
        if (fragmentAttached) {
            // Once a root exists, show pushes the new fragment onto the back stack.
            replaceFragment(fragment, arguments, true, fragmentTag);
        } else {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (arguments != null) {
                if (fragment.getArguments() != null) {
                    // Existing arguments are merged, and keys in the new bundle overwrite equal
                    // keys.
                    fragment.getArguments().putAll(arguments);
                } else {
                    fragment.setArguments(arguments);
                }
            }
            // The root is added without a back stack entry, so popping never removes it.
            transaction.add(containerId, fragment, fragmentTag);
            transaction.commit();
            currentFragment = fragment;
            fragmentAttached = true;
        }
    }

    private void performReplace(final Fragment fragment, final Bundle arguments, final boolean addToBackStack, final String fragmentTag) {
        fragment.getTargetFragment();

        if (!deferred) {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Animations only apply to operations added after this call, so it must come before
            // replace.
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

            if (arguments != null) {
                if (fragment.getArguments() != null) {
                    fragment.getArguments().putAll(arguments);
                } else {
                    fragment.setArguments(arguments);
                }
            }

            // Enable optimization where the transaction implementation supports it.
            try {
                // getDeclaredMethod only finds the method on the concrete transaction class. When
                // it is absent, the exceptions are swallowed and the transaction commits without
                // it.
                final Class<?> clz = Class.forName(transaction.getClass().getName());
                final Method method = clz.getDeclaredMethod("setAllowOptimization", boolean.class);
                method.invoke(transaction, true);
            } catch (ClassNotFoundException e) {
                new StringBuilder("setAllowOptimization ").append(e.getMessage());
            } catch (NoSuchMethodException e) {
                new StringBuilder("setAllowOptimization ").append(e.getMessage());
            } catch (IllegalAccessException e) {
                new StringBuilder("setAllowOptimization ").append(e.getMessage());
            } catch (IllegalArgumentException e) {
                new StringBuilder("setAllowOptimization ").append(e.getMessage());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            transaction.replace(containerId, fragment, fragmentTag);

            if (addToBackStack) {
                // The back stack entry is named by the tag, which popTo and executePending use to
                // pop back to it.
                transaction.addToBackStack(fragmentTag);
            }
            transaction.commit();
        } else {
            // Arguments are merged only when the pending replace is replayed.
            pendingOperation = new PendingOperation(fragment, addToBackStack, fragmentTag, arguments, 0);
        }
    }

    /**
     * Refresh content, add to back stack on purpose.
     */
    public final void replaceFragment(final Fragment fragment, final Bundle arguments, final boolean addToBackStack, final String fragmentTag) {
        performReplace(fragment, arguments, addToBackStack, fragmentTag);
    }

    /**
     * Please move to {@link #replaceFragment(Fragment, Bundle, boolean, String)} as soon as possible.
     */
    public final void replaceWithBackStack(final Fragment fragment, final String fragmentTag) {
        performReplace(fragment, null, true, fragmentTag);
    }

    /**
     * Please move to {@link #replaceFragment(Fragment, Bundle, boolean, String)} as soon as possible.
     */
    public final void replaceAndKeepBackStack(final Fragment fragment, final String fragmentTag) {
        performReplace(fragment, null, true, fragmentTag);
    }

    /**
     * Please move to {@link #replaceFragment(Fragment, Bundle, boolean, String)} as soon as possible.
     *
     * @return The current back stack id of the transaction
     */
    public final int replaceWithBackStackId(final Fragment fragment, final String fragmentTag) {
        // Bypasses deferral and animations. commit returns the back stack entry id because the
        // transaction is added to the back stack.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, fragmentTag);
        transaction.addToBackStack(fragmentTag);

        return transaction.commit();
    }

    private Fragment findByTag(final String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    @Deprecated
    public final ProductListFragment findScreenFragment() {
        final Fragment found = findByTag(ProductListFragment.TAG);
        // Returns null when no fragment has the tag or it is of another type.
        if (found != null && found instanceof ProductListFragment) {
            return (ProductListFragment) found;
        }
        return null;
    }

    @Deprecated
    public final PageFragment findPageFragment() {
        final Fragment found = findByTag(PageFragment.class.getSimpleName());
        if (found != null && found instanceof PageFragment) {
            return (PageFragment) found;
        }
        return null;
    }

    @Deprecated
    public final ProductFragment findPanelFragment() {
        final Fragment found = findByTag(ProductFragment.TAG);
        if (found != null && found instanceof ProductFragment) {
            return (ProductFragment) found;
        }
        return null;
    }

    @Deprecated
    public final InfoOptionFragment findInfoOptionFragment() {
        final Fragment found = findByTag(InfoOptionFragment.TAG);
        if (found != null && found instanceof InfoOptionFragment) {
            return (InfoOptionFragment) found;
        }
        return null;
    }

    @Deprecated
    public final ServiceOptionFragment findServiceOptionFragment() {
        final Fragment found = findByTag(ServiceOptionFragment.TAG);
        if (found != null && found instanceof ServiceOptionFragment) {
            return (ServiceOptionFragment) found;
        }
        return null;
    }

    /**
     * Enable or disable that transactions will happen immediately or deferred upon resume.
     */
    public final void setDeferred(final boolean deferred) {
        this.deferred = deferred;
    }

    /**
     * Replay pending operations from onResume method.
     */
    public final void executePending() {
        // Cleared first so the replayed replace and popToRoot run now instead of being queued
        // again.
        deferred = false;

        if (pendingOperation != null) {
            switch (pendingOperation.getType()) {
                // Replace fragment.
                case 0:
                    replaceFragment(pendingOperation.getFragment(), pendingOperation.getArguments(),
                            pendingOperation.isAddToBackStack(), pendingOperation.getTag());
                    break;
                // Pop back stack to the tagged fragment.
                case 1:
                    final Fragment fragment = findByTag(pendingOperation.getTag());
                    // Nothing is popped when the tagged fragment is gone. Flags default to 0
                    // without arguments.
                    if (fragment != null) {
                        int flags = 0;
                        if (pendingOperation.getArguments() != null) {
                            flags = pendingOperation.getArguments().getInt("popBackStack_Flags");
                        }
                        fragmentManager.popBackStack(pendingOperation.getTag(), flags);
                    }
                    break;
                // Pop back to root.
                case 2:
                    popToRoot();
                    break;
            }
        }
        // Dropped even if it did nothing, so it is never replayed twice.
        pendingOperation = null;
    }

    /**
     * Close everything behind the named fragment.
     */
    public final void popTo(final String name) {
        if (!deferred) {
            // Flag 0 keeps the named entry and removes everything above it.
            fragmentManager.popBackStack(name, 0);
        } else {
            final Bundle arguments = new Bundle();
            arguments.putInt("popBackStack_Flags", 0);
            pendingOperation = new PendingOperation(null, false, name, arguments, 1);
        }
    }

    /**
     * Close the last screen.
     * Note that you should have set a root page in {@link #show(Fragment, Bundle, String)}
     */
    public final void popBack() {
        if (!deferred) {
            fragmentManager.popBackStack();
        }
    }

    public final int getBackStackCount() {
        return fragmentManager.getBackStackEntryCount();
    }

    /**
     * Go right back to the first screen set.
     */
    public final void popToRoot() {
        if (fragmentManager.getBackStackEntryCount() > 0 && !deferred) {
            // Popping the first entry inclusively leaves only the root added by show; nothing
            // happens on an empty stack.
            final int id = fragmentManager.getBackStackEntryAt(0).getId();
            fragmentManager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Pop the whole back stack unless transactions are deferred.
     *
     * @return false if deferred.
     */
    public final boolean popAllBackStack() {
        if (!deferred) {
            if (currentFragment != null) {
                currentFragment.getClass().getSimpleName();
            }
            // A null name with the inclusive flag pops every entry.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }
        return false;
    }

    /**
     * Check whether should save time and bring everything back.
     *
     * @param saved Bundle
     * @return true if root fragment can be restored for reuse on activity reload.
     */
    public final boolean restoreState(final Bundle saved) {
        // saved must not be null.
        if (saved.containsKey(INIT_FRAGMENT_KEY)) {
            currentFragment = fragmentManager.getFragment(saved, INIT_FRAGMENT_KEY);
            fragmentAttached = true;

            BackendManager.getActiveBackend();
            // Apply logic for whether saved fragment can be reused.
            if (!TicketListFragment2.SIMPLE_NAME.equals(currentFragment.getTag())) {
                // Only a ticket list root is reused. Any other saved state is cleared, and show
                // must then add a fresh root.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().remove(currentFragment).commit();
                fragmentAttached = false;
            }
        }

        return fragmentAttached;
    }

    /**
     * Save state only when {@link #restoreState(Bundle)} will be possible.
     *
     * @param saved Bundle to fill.
     */
    public final void saveState(final Bundle saved) {
        if (fragmentAttached && !saveDisabled) {
            // Stored under the key that restoreState looks for.
            fragmentManager.putFragment(saved, INIT_FRAGMENT_KEY, currentFragment);
        }
    }

    /**
     * Disable optimized state saving as we already have re-saved a retained fragment.
     *
     * @param disable Enable or go back to normal state operation.
     */
    public final void setSaveDisabled(final boolean disable) {
        // While true, saveState writes nothing.
        saveDisabled = disable;
    }

    /**
     * Get whether {@link #setSaveDisabled(boolean)} was called for handling this case yourself.
     * This is the case when a state was already saved and now taken over again.
     *
     * @return Current state of the disabler.
     */
    public final boolean isSaveDisabled() {
        return saveDisabled;
    }
}
