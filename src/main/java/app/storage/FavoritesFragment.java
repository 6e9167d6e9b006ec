/*
 * Lists saved favorites in a draggable list. The list is loaded from FavoriteDao each time the
 * view is created. Tapping an entry opens its product screen. Dropping an entry on the delete or
 * rename action opens a confirm dialog, and every finished drag persists the current order and
 * broadcasts a change. The adapter, store and list are package-visible so that
 * DeleteConfirmListener and RenameConfirmListener can update them directly. All three stay null
 * until onCreateView has run.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.catalog.Favorite;
import de.rendavia.mticket.view.draggablelistview.DragCallback;
import de.rendavia.mticket.view.draggablelistview.DragEndListener;
import de.rendavia.mticket.view.draggablelistview.DraggableListView;

import java.util.ArrayList;

public class FavoritesFragment extends BuyFlowFragment implements AdapterView.OnItemClickListener, DragCallback,
        DragEndListener {

    public static final String TAG = FavoritesFragment.class.getSimpleName();

    FavoriteListAdapter adapter;
    FavoriteDao favoritesStore;

    private DraggableListView<Favorite> listView;

    /**
     * The same list object is also assigned to listView.items, and the confirm listeners change it
     * by index.
     */
    ArrayList<Favorite> favorites;

    public FavoritesFragment() {
    }

    public FavoritesFragment(CartContextProvider cartContextProvider) {
        super(cartContextProvider);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_favoritelist, viewGroup, false);

        listView = (DraggableListView) relativeLayout.findViewById(ViewIds2.tickeos_favorite_listview);
        listView.setEmptyView(relativeLayout.findViewById(ViewIds2.tickeos_empty_view));

        ViewGroup actionsGroup = (ViewGroup)relativeLayout.findViewById(ViewIds2.tickeos_listview_actions);

        // The store is rebuilt and the favorites reloaded on each view creation, so returning to
        // this screen shows what was saved in the meantime.
        TicketDatabase ticketDatabase = TicketDatabase.getInstance(getActivity().getApplicationContext());
        favoritesStore = new FavoriteDao(getActivity(), ticketDatabase);

        favorites = favoritesStore.getFavorites();
        adapter = new FavoriteListAdapter(getActivity(), favorites);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.items = favorites;
        // Entries dropped on the action panel are reported to this fragment through
        // onItemActiveChanged and onItemMoved.
        listView.setActionsView(actionsGroup, this);
        listView.setOnDragEndListener(this);

        return relativeLayout;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

    @Override
    protected void setupNavigation() {
        getNavigationController().hideNavigation();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.favoritetlist, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

        // Opens the tapped favorite in a ProductFragment with origin "favourite" and puts it on
        // the back stack, so going back returns to this list.
        Favorite item = adapter.getItem(i);
        ProductFragment productFragment = new ProductFragment(getConFragment(), item);
        productFragment.initArguments().putString("origin", "favourite");
        getEosFragmentManager().replaceWithBackStack(productFragment, ProductFragment.TAG);
    }

    /**
     * Reads the items in the adapter's current position order and stores that order. If the
     * adapter holds [C, A, B], then [C, A, B] is saved and a change broadcast is sent.
     */
    final void saveOrder() {
        int count = listView.getAdapter().getCount();
        ArrayList<Favorite> arrayList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Appends at index i; with i counting up from 0, this adds in order.
            arrayList.add(i, (Favorite) listView.getAdapter().getItem(i));
        }
        favoritesStore.saveInOrder(arrayList);
        FavoriteDao.sendChangeBroadcast(getContext());
    }

    @Override
    public final void onItemActiveChanged(View view, boolean selectNewItem) {

        // Only a TextView action can be highlighted; any other view is logged and left unchanged.
        if (!(view instanceof TextView)) {
            LogUtils.logErrorMessage(TAG, "updateDragHover: invalid view: " + view);
        } else {

            TextView panelTextView = (TextView) view;
            // Index 0 of getCompoundDrawables is the left drawable.
            Drawable drawable = panelTextView.getCompoundDrawables()[0];

            if (drawable != null) {
                if (selectNewItem) {
                    // Grey is multiplied into the icon while an item is
                    // over the action.
                    drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                } else {
                    drawable.clearColorFilter();
                }
            }

            // The description colour is the resting colour; the primary text colour marks the
            // action an item is currently over.
            int colorAttr = R.attr.tickeos_text_color_description;

            if (selectNewItem) {
                colorAttr = android.R.attr.textColorPrimary;
            }

            panelTextView.setTextColor(ViewUtils.getThemeColor(getActivity(), colorAttr));
            panelTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    @Override
    public final void onItemMoved(View view, int i) {
        if (view != null) {
            int id = view.getId();
            if (id == ViewIds2.tickeos_listview_action_delete) {

                if (i >= 0 && i < favorites.size()) {

                    Favorite favorite = favorites.get(i);

                    if (favorite != null) {

                        // Deleting asks first. Only the positive button removes the favorite,
                        // through DeleteConfirmListener; cancel has no listener and just closes
                        // the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // The favorite's name is inserted into the confirm text with
                        // String.format.
                        builder.setMessage(
                                String.format(mActivity.getResources().getString(
                                        StringResources.fav_prod_delete_confirm),
                                        favorite.getFavoriteName()
                                )
                        );
                        builder.setPositiveButton(getActivity().getString(StringResources.dialog_set), new DeleteConfirmListener(this, favorite));
                        builder.setNegativeButton(getActivity().getString(StringResources.dialog_cancel), null);
                        builder.create().show();
                    }
                }
            } else if (id == ViewIds2.tickeos_listview_action_rename) {

                if (i >= 0 && i < favorites.size()) {

                    Favorite favorite = favorites.get(i);

                    if (favorite != null) {

                        // The edit box starts with the current name; RenameConfirmListener reads
                        // it on confirm along with index i.
                        EditText editText = new EditText(getActivity());
                        editText.setText(favorite.getFavoriteName());

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getActivity().getString(StringResources.fav_prod_rename_title));
                        builder.setMessage(getActivity().getString(StringResources.fav_prod_rename_text));
                        builder.setView(editText);
                            builder.setPositiveButton(getActivity().getString(StringResources.dialog_set), new RenameConfirmListener(this, favorite, editText, i));
                            builder.setNegativeButton(getActivity().getString(StringResources.dialog_cancel), null);
                        Dialog createRenameDialog = builder.create();
                        // The focus listener needs the created dialog, so builder.create must run
                        // first.
                        editText.setOnFocusChangeListener(new RenameDialogFocusListener(createRenameDialog));
                        createRenameDialog.show();
                        // Runs after show, so the edit box is already in a displayed window.
                        ViewUtils.focusAndSelectEnd(editText);
                    }
                }
            }
        }
    }

    @Override
    public final void onDragEnd() {
         saveOrder();
    }
}
