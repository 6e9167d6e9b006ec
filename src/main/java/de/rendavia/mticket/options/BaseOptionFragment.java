/*
 * Builds an options screen from an OptionStructure supplied by the subclass. refreshList clears
 * the container, then for each group visible under the current auth type it inflates a layout
 * block with an optional headline and one row per visible item. Row clicks and list clicks both
 * call the item's onAction with this fragment, and items call back through loginUser, logoutUser,
 * enableFingerprint or requestPermissions. The fragment is registered as a session listener from
 * onAttach to onDetach, and login and logout callbacks rebuild the list on the UI thread. A logout
 * shows a wait dialog that onUserLoggedOut dismisses by toggling the same field.
 */
package de.rendavia.mticket.options;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.rendavia.mticket.BaseDialog;
import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.InfoDialogs;
import de.rendavia.mticket.RefreshScheduler;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.options.items.BaseOptionItem;
import de.rendavia.mticket.options.items.LoginOptionItem.LoginOptionItemListener;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.AppInfo;
import app.storage.DebugPagerFragment;
import app.storage.GraphicTextChecker;
import app.storage.ResourceUtils;
import app.storage.SimpleLoginFragment;
import app.storage.StringResources;

public abstract class BaseOptionFragment extends BaseTickeosFragment implements AdapterView.OnItemClickListener, LoginOptionItemListener, RefreshScheduler {
    private static final int REQUEST_FINGERPRINT_PASSWORD = 24;
    public static final String TAG = BaseOptionFragment.class.getSimpleName();
    private static final String TICKEOS_LAYOUTBLOCK_FILENAME = "tickeos_layoutblock_default";
    private static final String TICKEOS_LAYOUTBLOCK_HEADLINE_FILENAME = "tickeos_layoutblock_default_headline";
    public static final int REQUEST_FIRST_SUB = 25;
    /**
     * Holds the logout wait dialog while it is showing. Null means no dialog, and
     * triggerProgressDialog uses that to choose between showing and dismissing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The view that refreshList empties and refills. It is set in onCreateView, so refreshList
     * needs the view to exist first.
     */
    private ViewGroup mInfaltionContainer;
    private TextView mFooterText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the menu callbacks run, such as the onCreateOptionsMenu override in
        // InfoOptionFragment.
        setHasOptionsMenu(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_list_information, container, false);
        this.mInfaltionContainer = (ViewGroup) view.findViewById(R.id.eos_info_options_container);
        this.mFooterText = (TextView) view.findViewById(R.id.tickeos_listview_footer);
        initFooter();
        return view;
    }

    public void onDestroy() {
        // Dismisses the dialog so it does not stay on screen after the fragment is destroyed while
        // a logout is still pending.
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    protected void setupNavigation() {
        super.setupNavigation();
        getNavigationController().hideNavButton();
        getNavigationController().hideNavigation();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // enableFingerprint starts the password confirmation with this same code.
            case REQUEST_FINGERPRINT_PASSWORD:
                // On any other result the stored settings stay unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    MobileShopPrefs.putBoolean(getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, Boolean.valueOf(true));
                    // Turning on fingerprint confirmation also clears the plain purchase-confirm
                    // checkbox, so this path never leaves both set.
                    MobileShopPrefs.putBoolean(getContext(), MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, Boolean.valueOf(false));
                    MobileShopSession.resetPurchaseConfirmed(getContext(), true);
                    return;
                }
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    public void onResume() {
        super.onResume();
        // Rebuilds every row whenever the fragment comes back to the foreground, so state changed
        // on other screens shows up.
        refreshListOnUiThread();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with removeSessionListener in onDetach, so the registration covers exactly the
        // attached period.
        LibraryManager.addSessionListener(this);
    }

    public void onDetach() {
        LibraryManager.removeSessionListener(this);
        super.onDetach();
    }

    public void onPause() {
        super.onPause();
    }

    protected OptionStructure readOptionFile(String optionsFileName, String fallbackOptionsFilename) {
        // Passes both file names and this fragment to OptionFileReader and returns the structure
        // it builds. Subclasses can use this in getOptionStructure.
        return new OptionFileReader(getActivity(), optionsFileName, fallbackOptionsFilename, this).getOptionStructure();
    }

    private void initFooter() {
        // The layout may lack the footer view, in which case no footer text or debug entry is set
        // up.
        if (this.mFooterText != null) {
            String appVersion = AppInfo.getVersionName(getActivity());
            String appName = getResources().getString(StringResources.tickeos);
            String commitHash = getResources().getString(StringResources.tickeos_commithash_mticket);
            Backend currentBackend = BackendManager.getActiveBackend();
            // Produces two lines: the app name and the backend display name, then the API version,
            // the app version in parentheses and the commit hash.
            this.mFooterText.setText(appName + " " + currentBackend.getDisplayName() + '\n' + Backend.getApiVersion() + " (" + appVersion + ") " + commitHash);
            this.mFooterText.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no normal click follows it.
                    BaseOptionFragment.this.getEosFragmentManager().replaceWithBackStack(new DebugPagerFragment(), DebugPagerFragment.TAG);
                    return true;
                }
            });
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object item = adapterView.getItemAtPosition(position);
        // Entries that are not option items are ignored.
        if (item instanceof BaseOptionItem) {
            ((BaseOptionItem) item).onAction(this);
        }
    }

    public void loginUser() {
        getEosFragmentManager().replaceAndKeepBackStack(new SimpleLoginFragment(this.mActivity.getContextFragment()), SimpleLoginFragment.TAG);
    }

    public void logoutUser() {
        // When nobody is logged in, nothing happens and no dialog appears.
        if (MobileShopSession.isUserAuthenticated(getContext())) {
            // The dialog is shown before the request, so the toggle in onUserLoggedOut finds it
            // and dismisses it.
            triggerProgressDialog();
            MobileShopSession.requestLogout(getContext());
        }
    }

    public void enableFingerprint() {
        PasswordConfirmationFragment input = new PasswordConfirmationFragment(this.mActivity.getContextFragment());
        // The request code ties the password result back to the fingerprint case in
        // onActivityResult.
        input.setTargetFragment(this, REQUEST_FINGERPRINT_PASSWORD);
        startFragment(input, null);
    }

    public void requestPermissions(String[] permissions) {
        // Results come back with request code 0.
        requestPermissions(permissions, 0);
    }

    /**
     * Works as a toggle: a call with no dialog shows one and keeps it, and the next call dismisses
     * it and clears the field. Calls must therefore alternate show and hide.
     */
    final void triggerProgressDialog() {
        if (this.mProgressDialog == null) {
            this.mProgressDialog = ProgressDialog.show(this.mActivity, getString(StringResources.dialog_progress_wait_title), getString(StringResources.dialog_progress_wait_logout));
            return;
        }
        this.mProgressDialog.dismiss();
        this.mProgressDialog = null;
    }

    public void onUserLoggedIn() {
        refreshListOnUiThread();
    }

    private boolean onMainUIThread() {
        // True only when the calling thread is the thread of the main looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    final void refreshListOnUiThread() {
        // On the main thread the list is rebuilt at once. From other threads the rebuild is posted
        // to the activity.
        if (onMainUIThread()) {
            refreshList();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    BaseOptionFragment.this.refreshList();
                }
            });
        }
    }

    public void onUserLoggedOut() {
        // Runs on the UI thread because it touches dialogs and views. The toggle dismisses the
        // dialog that logoutUser showed.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                BaseOptionFragment.this.triggerProgressDialog();
                BaseOptionFragment.this.refreshListOnUiThread();
                // The neutral button's listener does nothing, so pressing it only closes the
                // dialog.
                BaseDialog.withNeutralButton(InfoDialogs.createInfoBuilder(BaseOptionFragment.this.mActivity).setTitle(StringResources.logout_success).setMessage(StringResources.logout_msg), StringResources.dialog_set, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });
    }

    /**
     * Called on each refreshList, so every rebuild works with a freshly produced structure.
     */
    protected abstract OptionStructure getOptionStructure();

    public void refreshList() {
        // Clearing first keeps repeated refreshes from stacking duplicate groups.
        this.mInfaltionContainer.removeAllViews();
        for (OptionGroup group : getOptionStructure().getOptionGroups()) {
            if (group.isVisible(MobileShopSession.getAuthType(getContext()))) {
                inflateOptionGroup(this.mInfaltionContainer, group);
            }
        }
    }

    private void inflateOptionGroup(@NonNull ViewGroup container, @NonNull OptionGroup optionGroup) {
        Backend backend = BackendManager.getActiveBackend();
        ViewGroup layoutBlock;
        // getResourceId returns 0 when the backend's layout-block name has no layout, and the
        // default block is used in that case.
        int layoutBlockId = ResourceUtils.getResourceId(getResources(), backend.getDefaultLayoutBlock(), "layout");
        if (layoutBlockId == 0) {
            layoutBlockId = ResourceUtils.getResourceId(getResources(), TICKEOS_LAYOUTBLOCK_FILENAME, "layout");
        }
        // A view already in the container with this id is reused. Only when none is found is the
        // layout inflated and appended.
        layoutBlock = (ViewGroup) container.findViewById(layoutBlockId);
        if (layoutBlock == null) {
            layoutBlock = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutBlockId, null, false);
            container.addView(layoutBlock);
        }
        ViewGroup inflationArea = (ViewGroup) layoutBlock.findViewById(R.id.tickeos_layoutblock_inflation_area);
        ViewGroup headLine = (ViewGroup) layoutBlock.findViewById(R.id.tickeos_layoutblock_headLine);
        // A headline appears only for a name with a visible character, so null, empty or all-space
        // names get none.
        if (optionGroup.getName() != null && TextUtils.isGraphic(optionGroup.getName())) {
            insertHeadline(headLine, optionGroup.getName());
        }
        inflateOptionItems(inflationArea, optionGroup);
    }

    private void insertHeadline(ViewGroup parent, CharSequence headline) {
        Backend backend = BackendManager.getActiveBackend();
        // Adds the suffix to the backend's block name. For example, a block "x_block" looks for
        // "x_block_headline", then falls back to the default headline layout.
        int layoutId = ResourceUtils.getResourceId(getResources(), backend.getDefaultLayoutBlock() + "_headline", "layout");
        if (layoutId == 0) {
            layoutId = ResourceUtils.getResourceId(getResources(), TICKEOS_LAYOUTBLOCK_HEADLINE_FILENAME, "layout");
        }
        AppCompatTextView headlineView = (AppCompatTextView) parent.findViewById(layoutId);
        if (headlineView == null) {
            headlineView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(layoutId, null, false);
            // Index 0 puts the headline above anything already in the block.
            parent.addView(headlineView, 0);
        }
        headlineView.setText(headline);
    }

    private void inflateOptionItems(@NonNull ViewGroup parent, @NonNull OptionGroup optionGroup) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int count = 0;
        int visibleTotal = 0;
        // The first pass counts the visible items so the second pass can tell which row is last.
        // For example, with A and C visible and B hidden, visibleTotal is 2 and C's divider is
        // hidden.
        for (BaseOptionItem item : optionGroup.getItems()) {
            // The auth type is read again for each item, so visibility must not change between the
            // two passes or no divider may match.
            if (item.isVisible(MobileShopSession.getAuthType(getContext()))) {
                visibleTotal += 1;
            }
        }
        for (final BaseOptionItem optionItem : optionGroup.getItems()) {
            if (optionItem.isVisible(MobileShopSession.getAuthType(getContext()))) {
                boolean statusOfSwitch;
                ViewGroup groupContainer = (ViewGroup) inflater.inflate(R.layout.info_group_row, parent, false);
                parent.addView(groupContainer);
                // update runs before the name, description, icon and checkbox state are read, so
                // the row shows current values.
                optionItem.update();
                ((TextView) groupContainer.findViewById(R.id.info_group_child_name)).setText(optionItem.getName());
                TextView hintTextView = (TextView) groupContainer.findViewById(R.id.info_group_child_hint);
                CharSequence description = optionItem.getDescription();
                // The hint row is hidden unless the description passes GraphicTextChecker.
                if (GraphicTextChecker.isGraphic(description)) {
                    hintTextView.setText(description);
                    hintTextView.setVisibility(View.VISIBLE);
                } else {
                    hintTextView.setVisibility(View.GONE);
                }
                ImageView imageView = (ImageView) groupContainer.findViewById(R.id.info_group_icon);
                if (optionItem.hasIcon()) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageDrawable(optionItem.getIconDrawable());
                } else {
                    imageView.setVisibility(View.GONE);
                }
                CompoundButton checkbox = (CompoundButton) groupContainer.findViewById(R.id.info_checkbox);
                // CHECK_NONE hides the checkbox. CHECK_CHECKED shows it checked, and any other value
                // shows it unchecked.
                int indicator = optionItem.getCheckboxState();
                if (indicator != BaseOptionItem.CHECK_NONE) {
                    checkbox.setVisibility(View.VISIBLE);
                } else {
                    checkbox.setVisibility(View.GONE);
                }
                if (indicator == BaseOptionItem.CHECK_CHECKED) {
                    statusOfSwitch = true;
                } else {
                    statusOfSwitch = false;
                }
                checkbox.setChecked(statusOfSwitch);
                // A tap on the row triggers the same onAction as onItemClick.
                groupContainer.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        optionItem.onAction(BaseOptionFragment.this);
                    }
                });
                // count counts only the visible rows, so the divider of the last visible row is
                // hidden.
                count += 1;
                if (count == visibleTotal) {
                    groupContainer.findViewById(R.id.tickeos_divider).setVisibility(View.GONE);
                }
            }
        }
    }
}
