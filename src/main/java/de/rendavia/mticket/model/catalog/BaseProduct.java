package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.storage.ParcelUtils;

import com.google.gson.JsonObject;
import de.rendavia.mticket.model.JsonModel;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * This class declares a product which is included in a product list.
 */
public class BaseProduct extends JsonModel implements ProductIdentity, BlockContainer, Parcelable {

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<BaseProduct> CREATOR = new BaseProductCreator();

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());

    // Stores the master type of this product.
    private String master_type;
    // Stores the product id. Default: -1
    private int product_id = -1;
    // Stores the product name which is to be displayed to the customer.
    private String ticket_name;
    // Stores the matching name of the product.
    private String ticket_matching_name;
    // Stores the description of this product which belongs to ticket_name.
    private String ticket_description;
    // Stores the detailed description of this product which belongs to ticket_name.
    private String ticket_description_detailed;
    // Stores the name of the VU which hosts this product in it's catalog.
    private String vu_name;
    // Stores the role of the VU that is responsible for this product.
    private String vu_role;
    // Stores the sort order of the product.
    private int sort_order;
    //Store if the product is visible or hidden
    private boolean visible;
    // Stores the date from which this product is valid for sale.
    private Date sale_date_from;
    // Stores the date to which this product is valid for sale.
    private Date sale_date_to;
    // Stores a list of category paths this product is presented under.
    private List<Category> categories_path;
    // Stores a list of layout blocks that contain fields to display product related information.
    private List<LayoutBlock> layout_blocks;
    // Stores a map of parameters from the product definition for further processing.
    private HashMap<String, String> params = new HashMap<>();
    // Stores the process change definition of a product.
    private HashMap<String, String> process_change_relation = new HashMap<>();
    // Stores if this is a product that can be bought anonymous (true) or not (false).
    private boolean anonymous;
    // Stores the semester type of this product.
    private int semester_type = 0;
    // Stores if this product has top_seller info.
    private boolean top_seller;
    // Stores the top_seller sort order Number
    private int top_seller_sort_order;
    // Stores the top_seller category Name
    private String top_seller_category_name;
    // Whether the layout blocks have already been bound to the product id.
    private transient boolean blocksBound = false;
    // Stores whether the product is unsaleable at the time this BaseProduct was loaded
    private boolean is_unsaleable;
    // Stores the instantly validity hint. This information can be shown to the passenger
    private String instantly_validity_hint;
    // Stores the divergent price hint. This information can be shown to the passenger
    private String divergent_price_hint;
    // Stores the starting price.
    private BigDecimal starting_price;
    // Stores the currency code of the starting price.
    private String currency;
    // Stores whether the product can be purchased via the timetable.
    private boolean purchasable_via_timetable;
    // Stores the id of the product in an external backend
    private String external_id;
    // Stores whether this product is shown in the product list
    private boolean visible_in_productlist;
    // Stores whether this product can only be purchased with a product voucher
    private boolean purchase_only_with_product_voucher;
    // Stores whether the product can be stored as a favorite
    private boolean storable_as_favorite;
    // Stores whether this product needs authentication for the purchase.
    private boolean needs_authentication;
    // Store whether we need a contingent check for this product
    private boolean contingent_request_required;


    public BaseProduct() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later read. Fields not read here keep their
     * initializer values, e.g. product_id -1, semester_type 0, process_change_relation an empty
     * map.
     */
    protected BaseProduct(Parcel in) {
        master_type = in.readString();
        product_id = in.readInt();
        ticket_name = in.readString();
        ticket_matching_name = in.readString();
        ticket_description = in.readString();
        ticket_description_detailed = in.readString();
        vu_name = in.readString();
        vu_role = in.readString();
        sort_order = in.readInt();
        // Booleans travel as one byte, and any non-zero byte reads back as true.
        visible = in.readByte() != 0;
        long dataFrom = in.readLong();
        // -1 is the marker written for a null date, so it reads back as null. Any other value is
        // milliseconds since the epoch.
        sale_date_from = dataFrom != -1 ? new Date(dataFrom) : null;
        long dateTo = in.readLong();
        sale_date_to = dateTo != -1 ? new Date(dateTo) : null;
        // Each list is read with its element class's loader so the Parcelable elements can be
        // instantiated. The list order must stay categories first, then layout blocks.
        categories_path = ParcelUtils.readParcelableList(in, Category.class.getClassLoader());
        layout_blocks = ParcelUtils.readParcelableList(in, LayoutBlock.class.getClassLoader());
        // The map written with writeMap is read back as a HashMap. Its keys and values are
        // resolved with the given loader.
        params = in.readHashMap(HashMap.class.getClassLoader());
        anonymous = in.readByte() != 0;
    }

    /**
     * blocksBound is printed under the label mtBlocksBound.
     */
    @Override
    public String toString() {
        return "BaseProduct{" +
                "anonymous=" + anonymous +
                ", sale_date_to=" + sale_date_to +
                ", sale_date_from=" + sale_date_from +
                ", visible=" + visible +
                ", vu_name='" + vu_name + '\'' +
                ", vu_role='" + vu_role + '\'' +
                ", sort_order=" + sort_order +
                ", ticket_description_detailed='" + ticket_description_detailed + '\'' +
                ", ticket_description='" + ticket_description + '\'' +
                ", ticket_matching_name='" + ticket_matching_name + '\'' +
                ", ticket_name='" + ticket_name + '\'' +
                ", product_id=" + product_id +
                ", master_type='" + master_type + '\'' +
                ", semester_type=" + semester_type +
                ", top_seller=" + top_seller +
                ", top_seller_category_name='" + top_seller_category_name + '\'' +
                ", top_seller_sort_order=" + top_seller_sort_order +
                ", is_unsaleable=" + is_unsaleable +
                ", instantly_validity_hint='" + instantly_validity_hint + '\'' +
                ", divergent_price_hint='" + divergent_price_hint + '\'' +
                ", purchasable_via_timetable=" + purchasable_via_timetable +
                ", external_id='" + external_id + '\'' +
                ", visible_in_productlist=" + visible_in_productlist +
                ", purchase_only_with_product_voucher=" + purchase_only_with_product_voucher +
                ", storable_as_favorite=" + storable_as_favorite +
                ", needs_authentication=" + needs_authentication +
                ", mtBlocksBound=" + blocksBound +
                ", contingent_request_required=" + contingent_request_required +
                '}';
    }

    /**
     * @return The master_type String of this product.
     */
    public final String getMasterType() {
        return master_type;
    }

    /**
     * @param pMasterType Sets the master_type of this product.
     */
    public final void setMasterType(final String pMasterType) {
        this.master_type = pMasterType;
    }

    /**
     * This method returns the ID of this product.
     *
     * @return The ID of this product.
     */
    @Override
    public final int getProductId() {
        return product_id;
    }

    /**
     * @param pProductId The new product id.
     */
    public final void setProductId(final int pProductId) {
        this.product_id = pProductId;
    }

    /**
     * Returns the stored ticket name.
     *
     * @return The field updated by setTicketName.
     */
    public final String getTicketName() {
        return ticket_name;
    }

    /**
     * Set a new value for the ticket_name.
     *
     * @param pTicketName The new ticket_name value.
     */
    public final void setTicketName(final String pTicketName) {
        this.ticket_name = pTicketName;
    }

    /**
     * Returns the stored ticket matching name.
     *
     * @return The field updated by setTicketMatchingName.
     */
    public final String getTicketMatchingName() {
        return ticket_matching_name;
    }

    /**
     * Set a new value for the ticket_matching_name.
     *
     * @param pTicketMatchingName The new ticket_matching_name value.
     */
    public final void setTicketMatchingName(final String pTicketMatchingName) {
        this.ticket_matching_name = pTicketMatchingName;
    }

    /**
     * @return Whether or not this product has a description with visible characters.
     */
    public final boolean hasTicketDescription() {
        // isGraphic is true only if the text has at least one printable character. For example "
        // " counts as no description, while " a " counts as one.
        return ticket_description != null && TextUtils.isGraphic(ticket_description);
    }

    /**
     * This method returns the text to describe the given product.
     *
     * @return The description field of the product.
     */
    public final String getTicketDescription() {
        return ticket_description;
    }

    /**
     * Changes the ticket_description field.
     *
     * @param pTicketDescription The new value for this field.
     */
    public final void setTicketDescription(final String pTicketDescription) {
        this.ticket_description = pTicketDescription;
    }

    /**
     * This method returns the detailed text to describe the given product.
     *
     * @return The detailed description field of the product.
     */
    public final String getTicketDescriptionDetailed() {
        return ticket_description_detailed;
    }

    /**
     * Changes the ticket_description_detailed field.
     *
     * @param pTicketDescriptionDetailed The new value for this field.
     */
    public final void setTicketDescriptionDetailed(final String pTicketDescriptionDetailed) {
        this.ticket_description_detailed = pTicketDescriptionDetailed;
    }

    /**
     * @return The name of the VU that hosts this product in it's catalog.
     */
    public final String getVuName() {
        return this.vu_name;
    }

    /**
     * @param pVuName The name of the VU.
     */
    public final void setVuName(final String pVuName) {
        this.vu_name = pVuName;
    }

    /**
     * @return vu_role The role of the VU that is responsible for this product.
     */
    public final String getVuRole() {
        return vu_role;
    }

    /**
     * @param pVuRole The role of the VU that is responsible for this product.
     */
    public final void setVuRole(final String pVuRole) {
        this.vu_role = pVuRole;
    }

    public final int getSortOrder() {
        return sort_order;
    }

    public final void setSortOrder(final int pSortOrder) {
        sort_order = pSortOrder;
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * Set visible flag on product
     *
     * @param pVisible determine flag value
     */
    public final void setVisible(final boolean pVisible) {
        visible = pVisible;
    }

    /**
     * This method returns the date starting from which the product is acquirable.
     *
     * @return The date this product is on sale from.
     */
    public final Date getSaleDateFrom() {
        return sale_date_from;
    }

    /**
     * Changes the sale_date_from field of this products.
     *
     * @param pSaleDateFrom The new date this product is on sale from.
     */
    public final void setSaleDateFrom(final Date pSaleDateFrom) {
        this.sale_date_from = pSaleDateFrom;
    }

    /**
     * This method returns the date until when the product is acquirable.
     *
     * @return The date this product is on sale to.
     */
    public final Date getSaleDateTo() {
        return sale_date_to;
    }

    /**
     * Changes the sale_date_to field of this products.
     *
     * @param pSaleDateTo The new date this product is on sale to.
     */
    public final void setSaleDateTo(final Date pSaleDateTo) {
        this.sale_date_to = pSaleDateTo;
    }

    /**
     * This method returns the internal path of the product within the given list.
     *
     * @return The category list for the path this product is positioned in.
     */
    public final List<Category> getCategoriesPath() {
        return categories_path;
    }

    /**
     * Changes the categories_path of this product.
     *
     * @param paCategoriesPath The categories_path list.
     */
    public final void setCategoriesPath(final List<Category> paCategoriesPath) {
        this.categories_path = paCategoriesPath;
    }

    /**
     * This method returns the available layout blocks for the product.
     * On the first call the blocks are bound to the product id.
     *
     * @return The list of blocks to show with this product.
     */
    @Override
    public final List<LayoutBlock> getLayoutBlocks() {
        // The blocks get this product's id as their sort index only once per list. Later calls
        // return the same list untouched, even if product_id has changed since.
        if (!this.blocksBound) {
            // The flag is set before the loop runs, so a failing setSortIndex does not cause a
            // retry on the next call.
            this.blocksBound = true;
            for (LayoutBlock block : layout_blocks) {
                block.setSortIndex(product_id);
            }
        }
        return layout_blocks;
    }

    /**
     * Changes the layout_blocks field of this product.
     *
     * @param pLayoutBlocks The list of layout blocks to be shown with this product.
     */
    public final void setLayoutBlocks(final List<LayoutBlock> pLayoutBlocks) {
        // Clearing the flag makes the next getLayoutBlocks bind the new list to the product id.
        this.blocksBound = false;
        this.layout_blocks = pLayoutBlocks;
    }

    /**
     * This method returns the additional key-value pairs for this product.
     *
     * @return The params field of this product object.
     */
    public final HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Get the process change relation as a map. See also {@link #getProductReference}.
     *
     * @return The process change relation of this product.
     */
    public final HashMap<String, String> getProcessChangeRelation() {
        return process_change_relation;
    }

    /**
     * Sets the process change reference object.
     *
     * @param processChangeRelation process change references.
     */
    public final void setProcessChangeRelation(final HashMap<String, String> processChangeRelation) {
        this.process_change_relation = processChangeRelation;
    }

    /**
     * Creates a valid ProductReference object.
     *
     * @return The result may be {@code null} if the product does not provide a valid ProductReference object.
     */
    public final ProductReference getProductReference() {
        // Both values come from the process change relation map. Only "ref" is required:
        // {"ref":"a"} gives a reference with a null path, and a map without "ref" gives null.
        String ref = process_change_relation.get("ref");
        String path = process_change_relation.get("path");

        return ref != null ? new ProductReference(ref, path) : null;
    }

    /**
     * This method indicates, if the product can be ordered anonymously.
     *
     * @return True in case of this is an anonymous allowed tariff.
     */
    public final boolean isAnonymous() {
        return anonymous;
    }

    /**
     * @param pAnonymous Determine if is anonymous.
     */
    public final void setAnonymous(final boolean pAnonymous) {
        this.anonymous = pAnonymous;
    }

    /**
     * @return Whether or not the product is unsaleable at the time this BaseProduct was created.
     */
    public final boolean isUnsaleable() {
        return this.is_unsaleable;
    }

    /**
     * @param isUnsaleable Determines whether this product is unsaleable at the time this BaseProduct was loaded.
     */
    public final void setUnsaleable(final boolean isUnsaleable) {
        this.is_unsaleable = isUnsaleable;
    }

    /**
     * @return Whether this product has an instantly validity hint, or not.
     */
    public final boolean hasInstantlyValidityHint() {
        return instantly_validity_hint != null && TextUtils.isGraphic(instantly_validity_hint);
    }

    /**
     * This method returns the instantly validity hint, to be displayed to the passenger.
     *
     * @return The instantly validity hint.
     */
    public final String getInstantlyValidityHint() {
        return this.instantly_validity_hint;
    }

    public final void setInstantlyValidityHint(final String pInstantlyValidityHint) {
        this.instantly_validity_hint = pInstantlyValidityHint;
    }

    /**
     * @return Whether this product has a divergent price hint, or not.
     */
    public final boolean hasDivergentPriceHint() {
        return divergent_price_hint != null && TextUtils.isGraphic(divergent_price_hint);
    }

    /**
     * This method returns the divergent price hint, to be displayed to the passenger.
     *
     * @return The divergent price hint.
     */
    public final String getDivergentPriceHint() {
        return this.divergent_price_hint;
    }

    public final void setDivergentPriceHint(final String pDivergentPriceHint) {
        this.divergent_price_hint = pDivergentPriceHint;
    }

    /**
     * @return The purchasable_via_timetable which means this product can be purchased via the timetable.
     */
    public final boolean isPurchasableViaTimetable() {
        return this.purchasable_via_timetable;
    }

    /**
     * @param pPurchasableViaTimetable Sets whether this product is purchasable via the timetable.
     */
    public final void setPurchasableViaTimetable(final boolean pPurchasableViaTimetable) {
        this.purchasable_via_timetable = pPurchasableViaTimetable;
    }

    /**
     * @return Whether this product is visible in the product list, or not.
     */
    public final boolean isVisibleInProductlist() {
        return this.visible_in_productlist;
    }

    /**
     * @param pVisibleInProductlist Determines whether this product is visible in the product list, or not
     */
    public final void setVisibleInProductlist(final boolean pVisibleInProductlist) {
        this.visible_in_productlist = pVisibleInProductlist;
    }

    public final boolean isPurchaseOnlyWithProductVoucher() {
        return this.purchase_only_with_product_voucher;
    }

    /**
     * @param pPurchaseOnlyWithProductVoucher Determines if this product can only be purchased with a product voucher
     */
    public final void setPurchaseOnlyWithProductVoucher(final boolean pPurchaseOnlyWithProductVoucher) {
        this.purchase_only_with_product_voucher = pPurchaseOnlyWithProductVoucher;
    }

    /**
     * Sets the current external id for this product.
     *
     * @param externalId The external product id.
     */
    public final void setExternalId(final String externalId) {
        this.external_id = externalId;
    }

    /**
     * Returns the current external id for this product.
     *
     * @return The external product id.
     */
    public final String getExternalId() {
        return external_id;
    }

    /**
     * @return Describes whether the product behind this object is managed by some external product mapping.
     */
    public final boolean isExternallyManaged() {
        // This is true for either of these two master types, or whenever any external id is set,
        // whatever the master type is.
        return "relational".equals(master_type) || "background_system".equals(master_type) || external_id != null;
    }

    /**
     * @return Whether the product can be stored as favorite, or not.
     */
    public final boolean isStorableAsFavorite() {
        return this.storable_as_favorite;
    }

    /**
     * @param pStorableAsFavorite Sets the storable as favorite value.
     */
    public final void setStorableAsFavorite(final boolean pStorableAsFavorite) {
        this.storable_as_favorite = pStorableAsFavorite;
    }

    /**
     * @return Whether this product needs authentication for the purchase, or not.
     */
    public final boolean isNeedsAuthentication() {
        return this.needs_authentication;
    }

    /**
     * @param pNeedsAuthentication Sets whether this product needs authentication for the purchase, or not.
     */
    public final void setNeedsAuthentication(final boolean pNeedsAuthentication) {
        this.needs_authentication = pNeedsAuthentication;
    }

    /**
     * @return a number representing the semester type of this product
     */
    public final int getSemesterType() {
        return semester_type;
    }

    /**
     * @param pType The semester type as a number.
     */
    public final void setSemesterType(final int pType) {
        this.semester_type = pType;
    }

    /**
     * @return value, whether this product is a top_seller
     */
    public final boolean isTopSeller() {
        return this.top_seller;
    }

    /**
     * @param pTopSeller Sets, whether this product is a top_seller,or not.
     */
    public final void setTopSeller(final boolean pTopSeller) {
        this.top_seller = pTopSeller;
    }

    /**
     * @return the sort order of this top-seller product.
     */
    public final int getTopSellerSortOrder() {
        return this.top_seller_sort_order;
    }

    /**
     * @param pTopSellerSortOrder The sort order of this topseller product.
     */
    public final void setTopSellerSortOrder(final int pTopSellerSortOrder) {
        this.top_seller_sort_order = pTopSellerSortOrder;
    }

    /**
     * @return A String representation of the category that this top seller is linked to.
     */
    public final String getTopSellerCategoryName() {
        return this.top_seller_category_name;
    }

    /**
     * @param pTopSellerCategoryName Set/update the category name for this top_seller.
     */
    public final void setTopSellerCategoryName(final String pTopSellerCategoryName) {
        this.top_seller_category_name = pTopSellerCategoryName;
    }

    /**
     * @return The starting price as String or {@code null} if no starting price has been set.
     */
    public final String getStartingPrice() {
        // BigDecimal.toString keeps the scale and may use exponent notation. "2.50" comes back as
        // "2.50", and "1E+3" comes back as "1E+3".
        return starting_price == null ? null : starting_price.toString();
    }

    /**
     * @param pStartingPrice Sets the starting price value.
     */
    public final void setStartingPrice(final String pStartingPrice) {
        // A non-null value that is not a decimal number makes BigDecimal throw
        // NumberFormatException, and the old price stays.
        this.starting_price = pStartingPrice == null ? null : new BigDecimal(pStartingPrice);
    }

    /**
     * @return A currency code for the starting price.
     */
    public final String getCurrency() {
        return this.currency;
    }

    /**
     * @param pCurrency Sets the currency value.
     */
    public final void setCurrency(final String pCurrency) {
        this.currency = pCurrency;
    }

    /**
     * @return List of LayoutFields. Each of these elements contains subproduct data.
     */
    public final List<LayoutField> getAllElements() {
        // The result is a new list in block order. Changing it does not touch the blocks.
        List<LayoutField> layFields = new ArrayList<>();

        // This goes through getLayoutBlocks, so calling it also binds the blocks to the product
        // id.
        for (LayoutBlock block : this.getLayoutBlocks()) {
            List<LayoutField> fields = block.getSubproductFields();
            if (fields.size() > 0) {
                layFields.addAll(fields);
            }

        }

        return layFields;
    }

    /**
     * Returns the optional validation date of this BaseProduct, if it exists or {@code null} if it does not.
     *
     * @return the optional validation date of this BaseProduct or {@code null} if not specified.
     */
    public final JsonObject getValidationDate() {
        // This returns the content of the first field named "validation_date", scanning blocks and
        // then fields in list order. Later fields with the same name are ignored.
        for (LayoutBlock block : this.getLayoutBlocks()) {
            for (LayoutField element: block.getFields()) {
                if ("validation_date".equals(element.getName())) {
                    return element.getContent();
                }
            }
        }

        return null;
    }

    /**
     * This method returns the so-called zone-relation-field of this product.
     *
     * @return The field containing all zone related information or {@code null} if there is none.
     */
    public final LayoutField getZonesElement() {
        // The first field named "zones" wins, in block order and then field order.
        for (LayoutBlock block : this.getLayoutBlocks()) {
            for (LayoutField field : block.getFields()) {
                if ("zones".equals(field.getName())) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Return the content of zones field.
     *
     * @return JsonObject containing information related to zones field
     * or {@code null} if no zones field is available.
     */
    public final JsonObject getZones() {
        final LayoutField zoneField = getZonesElement();
        // A missing zones field and a zones field without content both give null here.
        return zoneField != null
                ? zoneField.getContent()
                : null;
    }

    /**
     * Returns the last category of the category path.
     *
     * @return The last {@code Category} of this product's path or {@code null} if none has been set.
     */
    public final Category getLastCategory() {
        // This returns null for both a null path and an empty path. Otherwise it returns the
        // deepest category, which is the last element.
        if (categories_path != null && !categories_path.isEmpty()) {
            return categories_path.get(categories_path.size() - 1);
        }

        return null;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout and must match the Parcel constructor field
        // for field.
        dest.writeString(master_type);
        dest.writeInt(product_id);
        dest.writeString(ticket_name);
        dest.writeString(ticket_matching_name);
        dest.writeString(ticket_description);
        dest.writeString(ticket_description_detailed);
        dest.writeString(vu_name);
        dest.writeString(vu_role);
        dest.writeInt(sort_order);
        dest.writeByte((byte) (visible ? 1 : 0));
        // A null date is written as -1, which the constructor turns back into null.
        dest.writeLong(sale_date_from != null ? sale_date_from.getTime() : -1);
        dest.writeLong(sale_date_to != null ? sale_date_to.getTime() : -1);
        // Lists are written via ParcelUtils so that the constructor's readParcelableList can read
        // them back.
        ParcelUtils.writeParcelableList(dest, categories_path, flags);
        ParcelUtils.writeParcelableList(dest, layout_blocks, flags);
        dest.writeMap(params);
        dest.writeByte((byte) (anonymous ? 1 : 0));
    }

    /**
     * Returns whether this product should be ordered at a contingent.
     */
    public final boolean isContingentRequestRequired() {
        return this.contingent_request_required;
    }


    /**
     * @param requestRequired Whether this product has to be ordered at a contingent.
     */
    public final void setContingentRequestRequired(final boolean requestRequired) {
        this.contingent_request_required = requestRequired;
    }

}
