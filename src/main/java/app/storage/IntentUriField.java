/*
 * A text field that does two jobs. When populated with text, it appends a {"code": value} object
 * to an array in the request. When bound, it opens a ProductVoucherFragment instead of filling a
 * view. The array is kept under the request block name from the field model, so fields naming the
 * same block add to one shared array.
 */
package app.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.view.LayoutFieldView;

public  class IntentUriField extends TextField {

    private static final String TAG = IntentUriField.class.getSimpleName();

    public IntentUriField(LayoutFieldView fieldView) {
        super(fieldView);
    }

    @Override
    public final void populate(JsonObject request, boolean includeErrors, boolean includeLabels) {
        // Null or empty values add nothing, so no array is created for an unfilled field.
        if (getValue() != null && getValue().length() > 0) {
            String blockName = getFieldModel().getRequestBlock();
            JsonArray codes = (JsonArray) request.get(blockName);
            // The first field to write creates and registers the array, and later fields reuse it.
            if (codes == null) {
                codes = new JsonArray();
                request.add(blockName, codes);
            }
            JsonObject voucher = new JsonObject();
            voucher.addProperty("code", getValue());
            codes.add(voucher);

        }

    }

    @Override
    public final void bindData(FieldViewHolder stringHolder) {
        CartContextProvider conFragment = ((BuyFlowFragment) getFieldView().getBlock().getConfig()).getConFragment();
        // Without a cart context provider no voucher screen can be built, so this case is only
        // logged.
        if (conFragment != null) {
            ProductVoucherFragment voucherFragment = new ProductVoucherFragment(conFragment);
            // The origin argument tells the voucher screen it was opened directly.
            voucherFragment.initArguments().putString("origin", "direct");
            ((BuyFlowFragment) getFieldView().getBlock().getConfig()).getEosFragmentManager()
                    .replaceWithBackStack(voucherFragment, ProductVoucherFragment.TAG);

        } else {
            LogUtils.logErrorMessage(TAG, "handleIntentUri conFragment == null");
        }
    }

}
