/*
 * Screen where the user enters or scans a voucher code and has it priced against the current cart.
 * Pressing proceed, or Done on the keyboard, snapshots the cart request and response, appends the
 * voucher and runs VoucherCartPriceTask, whose success calls handleCartPriceResponse. That method
 * either rolls the cart back to the snapshot and shows an error, or picks the voucher's product
 * group and routes to the summary, a product detail screen or a product chooser. A scanned barcode
 * is stored in preferences by onActivityResult and consumed in onStart, which fills the code field
 * only when the link's host matches the active backend.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.model.cart.Cart;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.cart.ProductGroup;
import de.rendavia.mticket.model.cart.ProductRef;
import de.rendavia.mticket.model.cart.Transaction;
import de.rendavia.mticket.model.cart.TransactionResult;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.mticket.view.ThemeButton;

import java.util.ArrayList;
import java.util.List;

public class ProductVoucherFragment extends BuyFlowFragment implements View.OnClickListener {

	public static final String TAG = ProductVoucherFragment.class.getSimpleName();

	/**
	 * Request code set as the target-fragment code in startBarcodeScanner and matched in
	 * onActivityResult to recognise the scan result.
	 */
	private static int barcodeRequestCode = 29;

	/**
	 * Inflated once and kept, so later onCreateView calls return the same view tree with its
	 * listeners.
	 */
	private View rootView;

	ThemeButton proceedButton;
	private TextView withoutQrText;
	private TextView withQrText;
	private TextView scanCardText;
	private TextView voucherEditText;

	/**
	 * Created lazily on the first proceed click and reused; dismissed after a response, on task
	 * reset and in onDestroy.
	 */
	ProgressDialog progressDialog;
	/**
	 * Code last submitted; handleCartPriceResponse matches it against voucher codes when the
	 * response holds more than one voucher.
	 */
	String voucherCode;

	/**
	 * Handle to the running pricing task; the task clears it in onReset only if it still points to
	 * itself.
	 */
	ServiceRequestTask<TransactionResult> cartPriceTask;
	/**
	 * Response and request captured before a submission, so that an invalid voucher can restore
	 * them.
	 */
	TransactionResult previousCartPriceResponse;
	Transaction previousCartPriceRequestBody;
	/**
	 * Copy of the cart's voucher list taken before the new voucher is appended; null when the cart
	 * had none.
	 */
	private List<ProductGroup> previousVouchers;

	/**
	 * Default-Konstruktor
	 */
	public ProductVoucherFragment() {
		super();
	}

	public ProductVoucherFragment(CartContextProvider conFragment) {
		super(conFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Views and listeners are wired only on first inflation. The with-QR text and the scan
		// link are hidden, and the without-QR text is shown.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_product_voucher, container, false);
			proceedButton = (ThemeButton) rootView.findViewById(R.id.button_product_voucher_button_proceed);
			withQrText = (TextView) rootView.findViewById(R.id.text_product_voucher_with_qr);
			withoutQrText = (TextView) rootView.findViewById(R.id.text_product_voucher_without_qr);
			scanCardText = (TextView) rootView.findViewById(R.id.tickeos_scan_credit_card);
			voucherEditText = (TextView) rootView.findViewById(R.id.tickeos_product_voucher_edittext);
			voucherEditText.setSingleLine();
			voucherEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			voucherEditText.setOnEditorActionListener(new VoucherEditorActionListener(this));
			proceedButton.setOnClickListener(this);
			scanCardText.setOnClickListener(this);

			BackendManager.getActiveBackend();
			withQrText.setVisibility(View.GONE);
			withoutQrText.setVisibility(View.VISIBLE);
			scanCardText.setVisibility(View.GONE);
		}
		return rootView;
	}

	@Override
	protected void setupNavigation() {
		getNavigationController().hideNavigation();
		getNavigationController().setNavButtonEnabled(false);
		getNavigationController().setTitle(StringResources.headline_product_voucher);
	}

	@Override
	public void onStart() {
		super.onStart();

		// A link stored by onActivityResult is read here. Only a link whose host equals the active
		// backend host is accepted, and its last path segment becomes the code: a link on that
		// host ending in /ABC123 puts ABC123 into the field. Any other host shows a no-voucher
		// error dialog.
		String voucherLinkUriStr = AppPrefs.getString(getContext(), MobileShopPrefKey.VOUCHER_LINK_URI, null);
		if (voucherLinkUriStr != null) {
			Uri voucherLinkUri = Uri.parse(voucherLinkUriStr);
			if (UriHelper.hostEquals(voucherLinkUri, BackendManager.getActiveBackend().getHost())) {
				voucherCode = UriHelper.lastPathSegment(voucherLinkUri);
				voucherEditText.setText(voucherCode);
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
				alert.setTitle(getContext().getResources().getString(StringResources.error));
				alert.setMessage(getString(StringResources.tickeos_barcode_contains_no_voucher));
				alert.setPositiveButton(StringResources.dialog_set, null);
				alert.setCancelable(true);
				alert.create().show();
			}
		}
	}

	@Override
	public void onStop() {
		// Clearing the stored link on stop means a scanned link is applied at the next start only,
		// not again afterwards.
		AppPrefs.remove(getContext(), MobileShopPrefKey.VOUCHER_LINK_URI);
		super.onStop();
	}

	@Override public void onDestroy() {
		// Dismissing here keeps the progress dialog from outliving the fragment while a request is
		// still running.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean isAuthenticationRequired() {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// self managed QR Scan
		if (requestCode == barcodeRequestCode) {
			// Only a successful result with data is stored, and onStart then validates and applies
			// it; other results leave preferences untouched.
			if (resultCode == Activity.RESULT_OK && data != null) {
				String barcode = data.getStringExtra(BeaconScanActivity.ACTION_SCAN_RESULT);
				Uri voucherLinkUri = Uri.parse(barcode);
				AppPrefs.putString(getContext(), MobileShopPrefKey.VOUCHER_LINK_URI, voucherLinkUri.toString());
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_product_voucher_button_proceed) {
			String voucher = voucherEditText.getText().toString();
			if (voucher != null) {
				this.voucherCode = voucher;

				// The current body and response are kept so handleCartPriceResponse can restore
				// them if the voucher is rejected or no cart comes back.
				this.previousCartPriceRequestBody = getCartPriceRequestBody();
				this.previousCartPriceResponse = getCartPriceResponse();

				// send request
				if (previousCartPriceRequestBody != null) {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(getActivity());
						progressDialog.setTitle(StringResources.dialog_progress_wait_title);
						progressDialog.setMessage(getString(StringResources.dialog_cart_udpate));
						progressDialog.setCancelable(false);
					}
					progressDialog.show();

					List<ProductGroup> vouchers = previousCartPriceRequestBody.getCart().getVouchers();
					// The old vouchers are copied before addVouchers changes the cart; the
					// rollback later puts this copy back.
					previousVouchers = vouchers != null ? new ArrayList<ProductGroup>(vouchers) : null;
					List<ProductGroup> voucherList = new ArrayList<ProductGroup>(1);
					voucherList.add(new ProductGroup(voucher));
					previousCartPriceRequestBody.getCart().addVouchers(voucherList);

					// Auth flag passed to the order request: 1 when logged in and authenticated,
					// otherwise 2.
					boolean userLoggedIn = MobileShopSession.isLoggedIn(getContext());
					boolean userAuthenticated = userLoggedIn && MobileShopSession.isUserAuthenticated(getContext());
					OrderRequest orderRequest = new OrderRequest(getActivity(), previousCartPriceRequestBody, userAuthenticated ? 1 : 2);
					// The task's onSuccess hands the result to handleCartPriceResponse, and the
					// task's onReset compares the stored handle against itself.
					cartPriceTask = new VoucherCartPriceTask(this, getActivity(), mActivity, mActivity).execute(orderRequest);

				} else {
					// Proceeding with no cart request body throws instead of showing anything to
					// the user.
					throw new IllegalStateException("body == null");
				}
			}
		} else if (view.getId() == R.id.tickeos_scan_credit_card) {
			// Without camera permission it asks for it with request code 250, and
			// onRequestPermissionsResult starts the scanner only when that request is granted.
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				startBarcodeScanner();
			} else {
				requestPermissions(new String[]{Manifest.permission.CAMERA}, 250);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.product_voucher, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void startBarcodeScanner() {

		// The scanner is started as a fragment with this fragment as its target, so its result
		// comes back to onActivityResult with barcodeRequestCode.
		BeaconScanActivity beaconScanFragment = new BeaconScanActivity();
		beaconScanFragment.setTargetFragment(this, barcodeRequestCode);

		startFragment(beaconScanFragment, BeaconScanActivity.TAG);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only the first grant result is checked, since one permission is requested; a denial does
		// nothing.
		if (requestCode == 250 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startBarcodeScanner();
		}
	}

	/**
	 * The response and the session auth type are stored before anything is checked, so the
	 * rollback branches must overwrite the response again.
	 */
	void handleCartPriceResponse(TransactionResult cartResponse) {
		setCartPriceResponse(cartResponse);
		setCartAuthType(MobileShopSession.getAuthType(getContext()));

		Cart cart = getCartPriceResponse().getCart();
		// When a cart came back, the server's voucher list replaces the request's, so the code
		// below reads the vouchers as the server returned them.
		if (cart != null) {
			getCartPriceRequestBody().getCart().setVouchers(cart.getVouchers());
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// No cart at all: show the generic error and restore the vouchers, request body and
		// response captured in onClick.
		if (cart == null) {
			showErrorDialog(getContext().getResources().getString(StringResources.text_product_voucher_dialog_error_title), getContext().getResources().getString(StringResources.text_product_voucher_dialog_error_message));
			previousCartPriceRequestBody.getCart().setVouchers(previousVouchers);
			setCartPriceRequestBody(previousCartPriceRequestBody);
			setCartPriceResponse(previousCartPriceResponse);
			return;
		}

		// Null or empty errors means the voucher was accepted, and the number of vouchers decides
		// how the matching group is found.
		if (cartResponse.getCart().getSummary().getErrors() == null || cartResponse.getCart().getSummary().getErrors().size() == 0) {
			int cartItemsCount = getCartPriceRequestBody().getCart().getVouchers().size();
			if (cartItemsCount == 1) {
				ProductGroup productGroup = getCartPriceRequestBody().getCart().getVouchers().get(0);
				handleCartItem(productGroup);
			} else if (cartItemsCount > 1) {
				// With several vouchers, the one whose code equals the entered code is used: codes
				// A and B with B entered selects the second group. No match shows the generic
				// error.
				List<ProductGroup> products = getCartPriceRequestBody().getCart().getVouchers();

				String voucherCode = this.voucherCode;
				ProductGroup productGroup = null;
				for (ProductGroup product : products) {
					if (voucherCode.equals(product.getCode())) {
						productGroup = product;
						break;
					}
				}
				if (productGroup != null) {
					handleCartItem(productGroup);
				} else {
					showErrorDialog(getContext().getResources().getString(StringResources.text_product_voucher_dialog_error_title), getContext().getResources().getString(StringResources.text_product_voucher_dialog_error_message));
				}
			} else if (cartResponse.getCart().getSummary().getErrors() != null) {

				List<ValidationError> validationErrors = cartResponse.getCart().getSummary().getErrors();

				String errorMessage = getContext().getResources().getString(StringResources.text_product_voucher_dialog_error_message);
				if (validationErrors.size() == 1) {
					errorMessage = validationErrors.get(0).getErrorMessage();
				}
				showErrorDialog(getContext().getResources().getString(StringResources.text_product_voucher_dialog_error_title), errorMessage);
			}
		} else {
			// Rejected voucher: a single validation error shows its own message, and several show
			// the generic one. The cart is then rolled back to its state before this submission.
			LogUtils.logErrorMessage(TAG, "handleCartPriceResponse cartResponse.getCart().getSummary().getErrors() != null");
			List<ValidationError> errors = cartResponse.getCart().getSummary().getErrors();

			String errorMessage = getContext().getResources().getString(StringResources.text_product_voucher_dialog_error_message);
			if (errors.size() == 1) {
				errorMessage = errors.get(0).getErrorMessage();
			}
			//error invalid voucher
			showErrorDialog(getContext().getResources().getString(StringResources.text_product_voucher_dialog_error_title), errorMessage);
			previousCartPriceRequestBody.getCart().setVouchers(previousVouchers);
			setCartPriceRequestBody(previousCartPriceRequestBody);
			setCartPriceResponse(previousCartPriceResponse);
		}

	}

	/**
	 * Routes a voucher's product group. One product goes to the summary if it is already in the
	 * cart, to its detail screen if the local product store has it, and otherwise to an error.
	 * Several products go to the summary if any is in the cart, and otherwise to a chooser. None
	 * shows a dialog whose OK leaves this screen.
	 */
	private void handleCartItem(ProductGroup productGroup) {
		List<ProductRef> products = productGroup.getProducts();
		int numberOfproducts = products.size();
		if (numberOfproducts == 1) {
			if (isInCart(products.get(0))) {
				//Already in cart
				showSummaryFragment();
			} else if (isProductAvailable(products.get(0))) {
				openProductDetail(products.get(0).getProductId());
			} else {
				String errorMessage = getContext().getResources().getString(StringResources.text_product_voucher_product_not_found_error_message);
				//error product not available
				showErrorDialog(getContext().getResources().getString(StringResources.text_product_voucher_dialog_error_title), errorMessage);
			}
		} else if (numberOfproducts > 1) {
			// position ends as the index of the last product found in the cart, but only its
			// difference from -1 is used.
			int position = -1;
			int alreadyInCart = 0;
			for (ProductRef product : products) {
				if (isInCart(product)) {
					position = alreadyInCart;
				}
				alreadyInCart++;
			}

			if (position != -1) {
				showSummaryFragment();
			} else {
				// Names are added in product order, so the chosen index matches the same position
				// in availableProducts.
				List<String> names = new ArrayList<>();
				List<ProductRef> availableProducts = new ArrayList<>();
				// Products missing from the local store are left out of both lists. With A, B and
				// C where B is missing, the names are A and C, and choosing index 1 opens C.
				for (ProductRef product : products) {
					BaseProduct productEntity = ProductDao.loadProduct(getActivity().getApplicationContext(), product.getProductId());
					if (productEntity != null) {
						availableProducts.add(product);
						names.add(productEntity.getTicketName());
					}
				}

				ArrayAdapter stringArrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, names);

				AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
				builderSingle.setTitle(getContext().getResources().getString(StringResources.text_product_voucher_dialog_choose_product_title));
				builderSingle.setCancelable(true);
				// Item 0 is preselected, but only a click on an item reaches
				// ProductChoiceClickListener; cancelling does nothing.
				builderSingle.setSingleChoiceItems(stringArrayAdapter, 0, new ProductChoiceClickListener(this, availableProducts));
				builderSingle.create().show();
			}
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
			alert.setTitle(getContext().getResources().getString(StringResources.text_no_product_voucher_dialog_title));
			alert.setCancelable(true);
			alert.setMessage(getContext().getResources().getString(StringResources.text_no_product_voucher_dialog_message));
			alert.setPositiveButton("OK", new VoucherNoProductClickListener(this));
			alert.create().show();
		}

	}

	private boolean isInCart(ProductRef product) {
		// Matches by product id against the products in the current request cart.
		List<CartProduct> productList = getCartPriceRequestBody().getCart().getProducts();
		for (CartProduct cartProduct : productList) {
			if (cartProduct.getProductId() == product.getProductId()) {
				return true;
			}
		}
		return false;
	}

	final boolean isProductAvailable(ProductRef product) {
		// A product counts as available when the local product store can load it by id.
		BaseProduct productEntity = ProductDao.loadProduct(getActivity().getApplicationContext(), product.getProductId());
		return productEntity != null;
	}

	void openProductDetail(int productId) {
		BuyFlowFragment detailFragment = new ProductFragment(getConFragment(), productId, null);
		// The origin argument is set to direct before the fragment is shown, and this screen is
		// popped before the detail screen is pushed.
		detailFragment.initArguments().putString("origin", "direct");
		mActivity.getFragmentNavigator().popBack();
		mActivity.getFragmentNavigator().replaceWithBackStack(detailFragment, ProductFragment.TAG);
	}

	final void showErrorDialog(String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setCancelable(true);
		alert.setPositiveButton("OK", new DismissClickListener2());
		alert.create().show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// hide the soft keyboard
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
