/*
 * Describes one payment method: identity, display data such as name, logos, hint text and colours,
 * an optional Fee, layout blocks and form data, capability flags, optional init parameters and an
 * optional PaymentAmount. The @SerializedName on default_method shows that the field names follow
 * JSON keys read by Gson. The object is also parcelled so it can travel between Android
 * components. The Parcel constructor and writeToParcel mirror each other field by field, so a
 * field that is added, removed or moved on one side must change on the other side in the same
 * place. getFilteredLayoutBlocks passes the blocks through ConsentFilter before they are shown.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import de.rendavia.mticket.model.FormData;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.catalog.LayoutField;

import app.storage.ConsentFilter;
import app.storage.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethod implements Parcelable {

    private String id;
    private String method;
    private String provider;
    private String name;
    private String logo_resource_identifier;
    private String logo_resource_identifier_quickcheckout;
    private String logo_url;
    private boolean quick_checkout_supported;
    private String hint_text;
    private Fee fee;
    private List<LayoutBlock> layout_blocks;
    private FormData form;
    private boolean has_additional_step;
    private List<String> needed_features;
    private boolean stored;
    private boolean storable;
    private boolean storable_standalone;
    private String type;
    /**
     * Maps the JSON key "default", which cannot be a Java field name because it is a reserved
     * word.
     */
    @SerializedName("default")
    private boolean default_method;

    private boolean deletable;
    private boolean default_settable;
    private String hint_text_for_anonymous_quick_checkout;

    private String tint_color;
    private String text_color;
    /**
     * Declared as the abstract PaymentBase. writeParcelable stores the concrete class name, and
     * readParcelable uses that name to find the subclass's CREATOR.
     */
    private PaymentBase init_parameters;
    private boolean confirmation_only;
    private PaymentAmount payment_amount;

    public PaymentMethod() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. One mismatched read shifts every later
     * field, so later values would be decoded from the wrong bytes.
     */
    public PaymentMethod(Parcel in) {
        id = in.readString();
        method = in.readString();
        provider = in.readString();
        name = in.readString();
        logo_resource_identifier = in.readString();
        logo_resource_identifier_quickcheckout = in.readString();
        logo_url = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads as true, so the 0x01 and 1
        // that writeToParcel writes both decode to true.
        quick_checkout_supported = in.readByte() != 0x00;
        hint_text = in.readString();
        // Yields null when writeToParcel was given a null fee, and hasFee then reports false.
        fee = in.readParcelable(Fee.class.getClassLoader());
        // Presence byte: 0x01 means a list follows, and 0x00 restores null instead of an empty
        // list, so a null list stays null after the round trip.
        if (in.readByte() == 0x01) {
            layout_blocks = new ArrayList<>();
            in.readList(layout_blocks, LayoutBlock.class.getClassLoader());
        } else {
            layout_blocks = null;
        }
        // readValue relies on the type tag that writeValue stored, so form has to be a type
        // Parcel.writeValue accepts. A null form comes back as null.
        form = (FormData) in.readValue(FormData.class.getClassLoader());
        has_additional_step = in.readByte() != 0x00;
        if (in.readByte() == 0x01) {
            needed_features = new ArrayList<>();
            in.readList(needed_features, String.class.getClassLoader());
        } else {
            needed_features = null;
        }
        stored = in.readByte() != 0x00;
        storable = in.readByte() != 0x00;
        storable_standalone = in.readByte() != 0x00;
        default_method = in.readByte() != 0x00;
        // type is read after default_method even though it is declared earlier. The parcel order,
        // not the declaration order, is what has to match.
        type = in.readString();
        deletable = in.readByte() != 0x00;
        default_settable = in.readByte() != 0x00;
        hint_text_for_anonymous_quick_checkout = in.readString();
        tint_color = in.readString();
        text_color = in.readString();
        init_parameters = in.readParcelable(PaymentBase.class.getClassLoader());
        confirmation_only = in.readByte() != 0x00;
        // PaymentAmount goes through Java serialization, so it has to stay Serializable for
        // writeSerializable and this cast to work.
        payment_amount = (PaymentAmount) in.readSerializable();
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getLogoResourceIdentifier() {
        return logo_resource_identifier;
    }

    public final String getLogoUrl() {
        return logo_url;
    }

    /**
     * isGraphic needs at least one printable character, so a hint made only of spaces counts as
     * absent.
     */
    public final boolean hasHintText() {
        return hint_text != null && TextUtils.isGraphic(hint_text);
    }

    public final String getHintText() {
        return hint_text;
    }

    public final boolean hasFee() {
        return fee != null;
    }

    public final Fee getFee() {
        return fee;
    }

    public final List<LayoutBlock> getLayoutBlocks() {
        return layout_blocks;
    }

    // Keeps only the blocks that still have fields after filtering; their fields are replaced by the filtered ones.
    public final List<LayoutBlock> getFilteredLayoutBlocks() {
        List<LayoutBlock> blocks = layout_blocks;
        List<LayoutBlock> list = new ArrayList<>();
        // setFields is called on the blocks stored in layout_blocks themselves, not on copies, so
        // the same objects are both kept in this object and returned.
        for (LayoutBlock layoutBlock : blocks) {
            List<LayoutField> fields = ConsentFilter.filterConsentsToShow(layoutBlock.getFields());
            // Example: blocks whose filtered field counts are 2, 0 and 1 give a two-element
            // result. The middle block is skipped and its fields are left as they were.
            if (fields.size() > 0) {
                layoutBlock.setFields(fields);
                list.add(layoutBlock);
            }
        }
        return list;
    }

    public final boolean hasLayoutBlocks() {
        return !ListUtils.allHaveEmptyChildren(layout_blocks);
    }

    public final boolean hasForm() {
        return form != null;
    }

    public final FormData getForm() {
        return form;
    }

    public final boolean hasAdditionalStep() {
        return has_additional_step;
    }

    public final List<String> getNeededFeatures() {
        return needed_features;
    }

    public final boolean isStored() {
        return stored;
    }

    public final boolean isStorableStandalone() {
        return storable_standalone;
    }

    public final boolean isDefaultMethod() {
        return default_method;
    }

    public final boolean isDeletable() {
        return deletable;
    }

    /**
     * True for a method that needs only the customer's confirmation, not a price.
     */
    public final boolean isConfirmationOnly() {
        return confirmation_only;
    }

    public final boolean hasPaymentAmount() {
        return payment_amount != null;
    }

    public final PaymentAmount getPaymentAmount() {
        return payment_amount;
    }

    public final String getLogoResourceIdentifierQuickcheckout() {
        return logo_resource_identifier_quickcheckout;
    }

    /**
     * The field order here is the wire format read by the Parcel constructor. fee and
     * init_parameters pass flags on to their own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(method);
        dest.writeString(provider);
        dest.writeString(name);
        dest.writeString(logo_resource_identifier);
        dest.writeString(logo_resource_identifier_quickcheckout);
        dest.writeString(logo_url);
        dest.writeByte((byte) (quick_checkout_supported ? 0x01 : 0x00));
        dest.writeString(hint_text);
        dest.writeParcelable(fee, flags);
        if (layout_blocks == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(layout_blocks);
        }
        dest.writeValue(form);
        dest.writeByte((byte) (has_additional_step ? 1 : 0));
        if (needed_features == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(needed_features);
        }
        dest.writeByte((byte) (stored ? 1 : 0));
        dest.writeByte((byte) (storable ? 1 : 0));
        dest.writeByte((byte) (storable_standalone ? 1 : 0));
        dest.writeByte((byte) (default_method ? 1 : 0));
        dest.writeString(type);
        dest.writeByte((byte) (deletable ? 1 : 0));
        dest.writeByte((byte) (default_settable ? 1 : 0));
        dest.writeString(hint_text_for_anonymous_quick_checkout);
        dest.writeString(tint_color);
        dest.writeString(text_color);
        dest.writeParcelable(init_parameters, flags);
        dest.writeByte((byte) (confirmation_only ? 1 : 0));
        dest.writeSerializable(payment_amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentMethod> CREATOR = new PaymentMethodCreator();

    /**
     * Lists only some of the fields; fee, form, colours, init parameters and payment amount are
     * not part of the text.
     */
    @Override
    public String toString() {
        return "Payment [id=" + id + ", method=" + method + ", provider=" + provider + ", name=" + name
                + ", logo_resource_identifier=" + logo_resource_identifier + ", hint_text=" + hint_text
                + ", layout_blocks=" + layout_blocks + ", has_additional_step=" + has_additional_step + ", stored="
                + stored + ", storable=" + storable + ", storable_standalone=" + storable_standalone
                + ", default_method=" + default_method + ", type=" + type + "]";
    }

}
