/*
 * A ticket template keyed by template id, purchase id and backend key, wrapping the
 * TemplateContent that holds the layout. equals and hashCode use only the content and the purchase
 * id. Two templates with different template ids or backend keys but the same purchase and content
 * therefore count as equal. The content comparison in turn ignores the content's type, logo width
 * and security animation.
 */
package app.storage;

import de.rendavia.mticket.model.JsonModel;

public class TicketTemplate extends JsonModel {
    private String template_id;
    private String purchase_id;
    private String backend_key;
    private TemplateContent content;

    public final void setTemplateId(String template_id) {
        this.template_id = template_id;
    }

    public final String getPurchaseId() {
        return purchase_id;
    }

    public final void setPurchaseId(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    public final String getBackendKey() {
        return backend_key;
    }

    public final void setBackendKey(String backend_key) {
        this.backend_key = backend_key;
    }

    public final TemplateContent getContent() {
        return content;
    }

    public final void setContent(TemplateContent content) {
        this.content = content;
    }

    /**
     * Hashes the same two fields that equals compares, so equal templates hash alike.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        int hashCode = content == null ? 0 : content.hashCode();
        result = (prime * result) + hashCode;
        return (prime * result) + (purchase_id == null ? 0 : purchase_id.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TicketTemplate other = (TicketTemplate) obj;
        // Null-safe checks: both null is a match, one null is a mismatch, and otherwise
        // TemplateContent.equals decides.
        if (this.content == null) {
            if (other.content != null) {
                return false;
            }
        } else if (!this.content.equals(other.content)) {
            return false;
        }
        if (this.purchase_id == null) {
            if (other.purchase_id != null) {
                return false;
            }
        } else if (!this.purchase_id.equals(other.purchase_id)) {
            return false;
        }
        return true;
    }
}
