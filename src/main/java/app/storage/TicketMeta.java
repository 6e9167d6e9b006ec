/*
 * Ticket metadata with purchase, customer and price details and several validity timestamps, plus
 * transient flags for template presence, loading and download errors. The time methods split a
 * ticket's life into phases measured against SyncManager's server time. It is not yet valid before
 * the validity begin, then has a purchase window of given seconds after purchase, the validity
 * span up to the effective display end, and a template span up to the effective template end.
 * getRemainingMillis and getTimeOffsetMillis test these phases in order and return a boundary
 * shifted by SyncManager's offset.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.JsonModel;
import de.rendavia.mticket.model.cart.CartProduct;

import java.math.BigDecimal;
import java.util.Date;

public class TicketMeta extends JsonModel {
    private String meta_id;
    private String purchase_id;
    private String backend_key;
    private String title;
    private String description;
    private boolean anonymous;
    private String customer_code;
    private String vu_name;
    private String vu_role;
    private Date validity_begin;
    private Date validity_end;
    private Date display_valid_end;
    private Date display_ticket_template_end;
    private String valid_datetime_string;
    private Date purchase_datetime;
    private String distribution_method;
    private CartProduct parameters;
    private String master_type;
    private BigDecimal price;
    private BigDecimal vat;
    private String currency;
    private String device_identifier;

    /**
     * Transient, so these UI state flags stay out of the serialized form, and they take no part in
     * equals or hashCode.
     */
    private transient boolean hasTemplate = false;
    private transient boolean loading = false;
    private transient boolean hasDownloadError = false;

    public final String getMetaId() {
        // Lazily built and cached: purchase "P1" and backend key "db" give "P1_db". A null part
        // shows as "null", and later setter calls do not refresh the cached value.
        if(this.meta_id == null) {
            this.meta_id = this.purchase_id + "_" + this.backend_key;
        }
        return this.meta_id;
    }

    public final void setMetaId(String meta_id) {
        this.meta_id = meta_id;
    }

    public final String getPurchaseId() {
        return this.purchase_id;
    }

    public final void setPurchaseId(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    public final String getBackendKey() {
        return this.backend_key;
    }

    public final void setBackendKey(String backend_key) {
        this.backend_key = backend_key;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final boolean hasGraphicDescription() {
        // TextUtils.isGraphic is true only if some character is printable, so a null, empty or
        // all-whitespace description returns false.
        return this.description != null && TextUtils.isGraphic(this.description);
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final boolean isAnonymous() {
        return this.anonymous;
    }

    public final void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public final String getCustomerCode() {
        return this.customer_code;
    }

    public final void setCustomerCode(String customer_code) {
        this.customer_code = customer_code;
    }

    public final String getVuName() {
        return this.vu_name;
    }

    public final void setVuName(String vu_name) {
        this.vu_name = vu_name;
    }

    public final String getVuRole() {
        return this.vu_role;
    }

    public final void setVuRole(String vu_role) {
        this.vu_role = vu_role;
    }

    /**
     * Get the Ticket Valididty beginning time.
     * If the time is invalid set it to the beginning of the epoch.
     * @return the UNIX time in millis
     */
    public final long getValidityBegin() {
        // Because a missing begin counts as zero, isNotYetValid is then false for any positive
        // server time, and isWithinValidity has no lower bound in practice.
        if (this.validity_begin == null) {
            StringBuilder append = new StringBuilder();
            append.append("getValidityBegin(): The parameter validity_begin of the ticket ");
            append.append(this.purchase_id);
            append.append(" is null. Using Fallback 01.01.1970 00:00:00.");
            return new Date(0).getTime();
        }
        return this.validity_begin.getTime();
    }

    public final void setValidityBegin(long time) {
        this.validity_begin = new Date(time);
    }

    /**
     * Get the Ticket Valididty end time.
     * If the time is invalid set it to the beginning of the epoch.
     * @return the UNIX time in millis
     */
    public final long getValidityEnd() {
        // A missing end also becomes zero; with no display end set, the effective display end is
        // then zero, and isDisplayValidExpiredAt reports expired for any positive server time.
        if (this.validity_end == null) {
            StringBuilder append = new StringBuilder();
            append.append("getValidityEnd(): The parameter validity_end of the ticket ");
            append.append(this.purchase_id);
            append.append(" is null. Using Fallback 01.01.1970 00:00:00.");
            return new Date(0).getTime();
        }
        return this.validity_end.getTime();
    }

    public final void setValidityEnd(long time) {
        this.validity_end = new Date(time);
    }

    public final long getDisplayValidEnd() {
        // An unset value reads as -1 rather than throwing.
        return this.display_valid_end != null ? this.display_valid_end.getTime() : -1;
    }

    public final void setDisplayValidEnd(long time) {
        // Negative input clears the field, so the -1 the getter returns for "unset" can be passed
        // back in unchanged.
        if (time >= 0) {
            this.display_valid_end = new Date(time);
        } else {
            this.display_valid_end = null;
        }
    }

    /**
     * Prefers a non-negative display end and otherwise falls back to getValidityEnd. The >= 0
     * check also covers a negative date that was set without going through the setter, for example
     * by JSON parsing.
     */
    private long getEffectiveDisplayValidEnd() {
        if (this.display_valid_end != null && this.display_valid_end.getTime() >= 0) {
            return this.display_valid_end.getTime();
        } else {
            return getValidityEnd();
        }
    }

    public final long getDisplayTicketTemplateEnd() {
        return this.display_ticket_template_end != null ? this.display_ticket_template_end.getTime() : -1;
    }

    public final void setDisplayTicketTemplateEnd(long time) {
        if (time >= 0) {
            this.display_ticket_template_end = new Date(time);
        } else {
            this.display_ticket_template_end = null;
        }
    }

    /**
     * The next step in the fallback chain: a non-negative template end wins, then the effective
     * display end, then the validity end. Example: with the template end unset, a display end of
     * 5,000 and a validity end of 9,000, the result is 5,000.
     */
    private long getEffectiveTemplateEnd() {
        if (this.display_ticket_template_end != null && this.display_ticket_template_end.getTime() >= 0) {
            return getDisplayTicketTemplateEnd();
        }
        return getEffectiveDisplayValidEnd();
    }

    public final String getValidDatetimeString() {
        return this.valid_datetime_string;
    }

    public final void setValidDatetimeString(String valid_datetime_string) {
        this.valid_datetime_string = valid_datetime_string;
    }

    public final String getDistributionMethod() {
        return this.distribution_method;
    }

    public final void setDistributionMethod(String distribution_method) {
        this.distribution_method = distribution_method;
    }

    public final long getPurchaseDatetime() {
        // Requires purchase_datetime; a null value throws NullPointerException here and in every
        // purchase-window calculation.
        return this.purchase_datetime.getTime();
    }

    public final void setPurchaseDatetime(long time) {
        this.purchase_datetime = new Date(time);
    }

    public final boolean isHasTemplate() {
        return this.hasTemplate;
    }

    public final void setHasTemplate(boolean hasTemplate) {
        this.hasTemplate = hasTemplate;
    }

    /**
     * The checks run in order and the first match wins. Before the validity begin it returns the
     * begin; inside the purchase window, the purchase time plus validUntilDepartureSec; inside
     * validity, the effective display end. Otherwise it returns the template end if that still
     * lies ahead, or Long.MAX_VALUE if not. Each returned time has SyncManager's offset
     * subtracted. Example: purchase 1,000,000, 600 seconds, begin 900,000 and server time
     * 1,200,000 match the window check, so the result is 1,600,000 minus the offset.
     */
    public final long getRemainingMillis(Context context, int validUntilDepartureSec) {
        long timeOffset = SyncManager.getTimeOffset(context);
        if (isNotYetValid(context)) {
            return getValidityBegin() - timeOffset;
        }
        if (isWithinPurchaseWindow(context, validUntilDepartureSec)) {
            return getPurchaseTimePlusSeconds(validUntilDepartureSec) - timeOffset;
        }
        if (isWithinValidity(context)) {
            return getEffectiveDisplayValidEnd() - timeOffset;
        }
        // Read only after the three phase checks, each of which reads the server time separately,
        // so the checks may see slightly different times.
        long serverTime = SyncManager.getServerTimeMillis(context);
        if (getEffectiveTemplateEnd() > serverTime) {
            return getEffectiveTemplateEnd() - timeOffset;
        }
        // Reached once the template end has also passed, leaving no later boundary to return.
        return Long.MAX_VALUE;
    }

    /**
     * Uses the same phase order as getRemainingMillis but different boundaries. It returns the
     * purchase time before validity and inside the purchase window, the later of
     * purchase-plus-seconds and the validity begin during validity, and the effective display end
     * afterwards, each minus the offset. Example: purchase 1,000,000 with 600 seconds gives
     * 1,600,000. With begin 1,500,000 the validity branch returns 1,600,000, and with begin
     * 2,000,000 it returns 2,000,000, both minus the offset.
     */
    public final long getTimeOffsetMillis(Context context, int validUntilDepartureSec) {
        long timeOffset = SyncManager.getTimeOffset(context);
        if (isNotYetValid(context)) {
            return this.purchase_datetime.getTime() - timeOffset;
        }
        if (isWithinPurchaseWindow(context, validUntilDepartureSec)) {
            return this.purchase_datetime.getTime() - timeOffset;
        }
        if (isWithinValidity(context)) {
            // Strictly greater: when both times are equal, the validity begin is returned, which
            // is the same value.
            if (getPurchaseTimePlusSeconds(validUntilDepartureSec) - getValidityBegin() > 0) {
                return getPurchaseTimePlusSeconds(validUntilDepartureSec) - timeOffset;
            }
            return getValidityBegin() - timeOffset;
        }
        return getEffectiveDisplayValidEnd() - timeOffset;
    }

    private long getPurchaseTimePlusSeconds(int seconds) {
        // Converts seconds to milliseconds and adds them, so 600 seconds after a purchase at
        // 1,000,000 gives 1,600,000.
        return this.purchase_datetime.getTime() + (seconds * 1000);
    }

    public final boolean isDisplayValidExpired(Context context) {
        return isDisplayValidExpiredAt(SyncManager.getServerTimeMillis(context));
    }

    /**
     * Strictly before: a display end equal to the server time is not yet expired, matching
     * isWithinValidity, which still counts that instant as valid.
     */
    public final boolean isDisplayValidExpiredAt(long serverTimeMillis) {
        return this.getEffectiveDisplayValidEnd() < serverTimeMillis;
    }

    public final boolean isTemplateExpired(Context context) {
        return isTemplateExpiredAt(SyncManager.getServerTimeMillis(context));
    }

    /**
     * The same strict comparison as isDisplayValidExpiredAt, made against the effective template
     * end.
     */
    public final boolean isTemplateExpiredAt(long server) {
        return this.getEffectiveTemplateEnd() < server;
    }

    public final boolean isWithinValidity(Context context) {
        long t = SyncManager.getServerTimeMillis(context);
        // Both ends are inclusive; with no validity begin, the lower bound is zero.
        return getValidityBegin() <= t && getEffectiveDisplayValidEnd() >= t;
    }

    public final boolean isWithinPurchaseWindow(Context context, int validUntilDepartureSec) {
        // The window is only considered once the ticket has started, so before the validity begin
        // this is false even if the purchase was seconds ago. Within the window, the start is
        // inclusive and the end exclusive.
        if (!isNotYetValid(context)) {
            long t = SyncManager.getServerTimeMillis(context);
            return this.purchase_datetime.getTime() <= t && getPurchaseTimePlusSeconds(validUntilDepartureSec) > t;
        }
        return false;
    }

    public final boolean isNotYetValid(Context context) {
        long t = SyncManager.getServerTimeMillis(context);
        // Strictly later than server time, so at exactly the begin instant the ticket already
        // counts as valid.
        return getValidityBegin() > t;
    }

    public final CartProduct getParameters() {
        return this.parameters;
    }

    public final void setParameters(CartProduct parameters) {
        this.parameters = parameters;
    }

    public final String getMasterType() {
        return this.master_type;
    }

    public final void setMasterType(String master_type) {
        this.master_type = master_type;
    }

    public final String getPrice() {
        // Stored as BigDecimal and exposed as text; null stays null in both directions, and getVat
        // and setVat work the same way.
        return this.price == null ? null : this.price.toString();
    }

    public final void setPrice(String price) {
        // new BigDecimal throws NumberFormatException for text that is not a decimal number.
        this.price = price == null ? null : new BigDecimal(price);
    }

    public final String getVat() {
        return this.vat == null ? null : this.vat.toString();
    }

    public final void setVat(String vat) {
        this.vat = vat == null ? null : new BigDecimal(vat);
    }

    public final String getCurrency() {
        return this.currency;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final String getDeviceIdentifier() {
        return this.device_identifier;
    }

    public final void setDeviceIdentifier(String device_identifier) {
        this.device_identifier = device_identifier;
    }

    public static boolean initBackend() {
        BackendManager.getActiveBackend();
        Backend.hasSeasonTickets();
        return true;
    }

    public final boolean isLoading() {
        return this.loading;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final boolean isHasDownloadError() {
        return this.hasDownloadError;
    }

    public final void setHasDownloadError(boolean hasDownloadError) {
        this.hasDownloadError = hasDownloadError;
    }

    public final TicketInfo toSummary() {
        // Copies only three values: the purchase id as the ticket id, the customer code, and the
        // anonymous flag as the locked flag. Nothing else on the summary is set here.
        TicketInfo summary = new TicketInfo();
        summary.setTicketId(this.purchase_id);
        summary.setCustomerCode(this.customer_code);
        summary.setLocked(this.anonymous);
        return summary;
    }


    /**
     * Compares every persisted field except meta_id and backend_key, and none of the transient
     * flags. Price and vat use BigDecimal.equals, so "2.0" and "2.00" differ. The instanceof check
     * lets a subclass instance equal a TicketMeta.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof TicketMeta)) {
            return false;
        }

        TicketMeta tm = (TicketMeta) obj;
        if(this.anonymous != tm.anonymous) {
            return false;
        }
        if(this.purchase_id != null ? !this.purchase_id.equals(tm.purchase_id) : tm.purchase_id != null) {
            return false;
        }
        if(this.title != null ? !this.title.equals(tm.title) : tm.title != null) {
            return false;
        }
        if(this.description != null ? !this.description.equals(tm.description) : tm.description != null) {
            return false;
        }
        if(this.customer_code != null ? !this.customer_code.equals(tm.customer_code) : tm.customer_code != null) {
            return false;
        }
        if(this.vu_name != null ? !this.vu_name.equals(tm.vu_name) : tm.vu_name != null) {
            return false;
        }
        if(this.vu_role != null ? !this.vu_role.equals(tm.vu_role) : tm.vu_role != null) {
            return false;
        }
        if(this.validity_begin != null ? !this.validity_begin.equals(tm.validity_begin) : tm.validity_begin != null) {
            return false;
        }
        if(this.validity_end != null ? !this.validity_end.equals(tm.validity_end) : tm.validity_end != null) {
            return false;
        }
        if(this.display_valid_end != null ? !this.display_valid_end.equals(tm.display_valid_end) : tm
            .display_valid_end != null) {
            return false;
        }
        if(this.display_ticket_template_end != null ? !this.display_ticket_template_end
                .equals(tm.display_ticket_template_end) : tm.display_ticket_template_end != null) {
            return false;
        }
        if(this.valid_datetime_string != null ? !this.valid_datetime_string.equals(tm.valid_datetime_string) : tm
            .valid_datetime_string != null) {
            return false;
        }
        if(this.purchase_datetime != null ? !this.purchase_datetime.equals(tm.purchase_datetime) : tm
            .purchase_datetime != null) {
            return false;
        }
        if(this.distribution_method != null ? !this.distribution_method.equals(tm.distribution_method) : tm
            .distribution_method != null) {
            return false;
        }
        if(this.parameters != null ? !this.parameters.equals(tm.parameters) : tm.parameters != null) {
            return false;
        }
        if(this.master_type != null ? !this.master_type.equals(tm.master_type) : tm.master_type != null) {
            return false;
        }
        if(this.price != null ? !this.price.equals(tm.price) : tm.price != null) {
            return false;
        }
        if(this.vat != null ? !this.vat.equals(tm.vat) : tm.vat != null) {
            return false;
        }
        if(this.currency != null ? !this.currency.equals(tm.currency) : tm.currency != null) {
            return false;
        }
        return this.device_identifier != null ? this.device_identifier.equals(tm.device_identifier) : tm
            .device_identifier == null;

    }

    /**
     * Combines the same fields equals compares, so equal instances hash alike.
     */
    @Override
    public int hashCode() {
        int result = this.purchase_id != null ? this.purchase_id.hashCode() : 0;
        result = 31 * result + (this.title != null ? this.title.hashCode() : 0);
        result = 31 * result + (this.description != null ? this.description.hashCode() : 0);
        result = 31 * result + (this.anonymous ? 1 : 0);
        result = 31 * result + (this.customer_code != null ? this.customer_code.hashCode() : 0);
        result = 31 * result + (this.vu_name != null ? this.vu_name.hashCode() : 0);
        result = 31 * result + (this.vu_role != null ? this.vu_role.hashCode() : 0);
        result = 31 * result + (this.validity_begin != null ? this.validity_begin.hashCode() : 0);
        result = 31 * result + (this.validity_end != null ? this.validity_end.hashCode() : 0);
        result = 31 * result + (this.display_valid_end != null ? this.display_valid_end.hashCode() : 0);
        result = 31 * result + (this.display_ticket_template_end != null ? this.display_ticket_template_end
                .hashCode() : 0);
        result = 31 * result + (this.valid_datetime_string != null ? this.valid_datetime_string.hashCode() : 0);
        result = 31 * result + (this.purchase_datetime != null ? this.purchase_datetime.hashCode() : 0);
        result = 31 * result + (this.distribution_method != null ? this.distribution_method.hashCode() : 0);
        result = 31 * result + (this.parameters != null ? this.parameters.hashCode() : 0);
        result = 31 * result + (this.master_type != null ? this.master_type.hashCode() : 0);
        result = 31 * result + (this.price != null ? this.price.hashCode() : 0);
        result = 31 * result + (this.vat != null ? this.vat.hashCode() : 0);
        result = 31 * result + (this.currency != null ? this.currency.hashCode() : 0);
        result = 31 * result + (this.device_identifier != null ? this.device_identifier.hashCode() : 0);
        return result;
    }

    /**
     * Prints meta_id as stored, so it shows null until getMetaId has built it.
     */
    @Override
    public String toString() {
        return "BaseTicketMeta{" + "meta_id='" + this.meta_id + '\'' + ", purchase_id='" + this.purchase_id + '\'' + ", backend_key='" + this.backend_key + '\'' + ", title='" + this.title + '\'' + ", description='" + this.description + '\'' + ", anonymous=" + this.anonymous + ", customer_code='" + this.customer_code + '\'' + ", vu_name='" + this.vu_name + '\'' + ", vu_role='" + this.vu_role + '\'' + ", validity_begin=" + this.validity_begin + ", validity_end=" + this.validity_end + ", display_valid_end=" + this.display_valid_end + ", " + "display_ticket_template_end=" + this.display_ticket_template_end + ", valid_datetime_string='" + this.valid_datetime_string + '\'' + ", purchase_datetime=" + this.purchase_datetime + ", distribution_method='" + this.distribution_method + '\'' + ", parameters=" + this.parameters + ", master_type='" + this.master_type + '\'' + ", price=" + this.price + ", vat=" + this.vat + ", currency='" + this.currency + '\'' + ", device_identifier='" + this.device_identifier + '\'' + ", hasTemplate=" + hasTemplate + ", loading=" + loading + ", hasDownloadError=" + hasDownloadError + "} " + super.toString();
    }
}
