/*
 * Holds a ticket as signed strings: the meta and template JSON, each with its own signature, plus
 * a certificate and Aztec content. On first access, the meta and template strings are parsed
 * through the shared Gson into TicketMeta and TicketTemplate and cached. When no ticket id was
 * set, one is derived from the purchase id and backend key.
 */
package app.storage;

import de.rendavia.mticket.model.JsonModel;

public final class SignedTicket extends JsonModel {
    private String ticket_id;
    private String purchase_id;
    private String backend_key;
    private String meta;
    /**
     * Transient, so serialization that skips transient fields, such as Gson's default, leaves this
     * cached parse out; parsedTemplate works the same way.
     */
    private transient TicketMeta parsedMeta;
    private transient TicketTemplate parsedTemplate;
    private String meta_signature;
    private String template;
    private String template_signature;
    private String certificate;
    private String aztec_content;

    public final String getTicketId() {
        // Filled in once and cached: purchase "P1" with backend key "db" gives "P1_db". A null
        // part appears as the text "null", and later changes to either part do not alter the
        // cached id.
        if (this.ticket_id == null) {
            this.ticket_id = this.purchase_id + "_" + this.backend_key;
        }
        return this.ticket_id;
    }

    public final void setTicketId(String ticket_id) {
        this.ticket_id = ticket_id;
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

    public final String getMeta() {
        return this.meta;
    }

    public final void setMeta(String meta) {
        this.meta = meta;
    }

    public final TicketMeta getParsedMeta() {
        // Parses lazily and keeps the result. setMeta does not clear it, so once a parse exists, a
        // later meta change is not reflected here.
        if (this.parsedMeta == null) {
            this.parsedMeta = GsonProvider.getGson().fromJson(this.meta, TicketMeta.class);
        }
        return this.parsedMeta;
    }

    public final String getMetaSignature() {
        return this.meta_signature;
    }

    public final void setMetaSignature(String meta_signature) {
        this.meta_signature = meta_signature;
    }

    public final String getTemplate() {
        return this.template;
    }

    public final void setTemplate(String template) {
        this.template = template;
    }

    public final TicketTemplate getParsedTemplate() {
        // Same lazy, cached parse as getParsedMeta, and it stays the same even after setTemplate.
        if (this.parsedTemplate == null) {
            this.parsedTemplate = GsonProvider.getGson().fromJson(this.template, TicketTemplate.class);
        }
        return this.parsedTemplate;
    }

    public final String getTemplateSignature() {
        return this.template_signature;
    }

    public final void setTemplateSignature(String template_signature) {
        this.template_signature = template_signature;
    }

    public final String getCertificate() {
        return this.certificate;
    }

    public final void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public final String getAztecContent() {
        return this.aztec_content;
    }

    public final void setAztecContent(String aztec_content) {
        this.aztec_content = aztec_content;
    }
}
