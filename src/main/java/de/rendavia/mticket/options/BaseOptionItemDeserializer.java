/*
 * Gson deserializer that turns one JSON object of an options file into a concrete BaseOptionItem,
 * chosen by its "type" string. Each type has a helper that builds the item with the stored
 * Context, plus the fragment for items that call back. deserializeBaseOptionItem then copies the
 * shared name, description and icon keys, and the url and email types add their own keys.
 * Non-object elements, missing or unknown types, and branches that build nothing all return null.
 * The fingerprint item is built only when the device reports fingerprint hardware and at least one
 * enrolled fingerprint.
 */
package de.rendavia.mticket.options;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.options.items.BackendOptionItem;
import de.rendavia.mticket.options.items.BaseOptionItem;
import de.rendavia.mticket.options.items.BaseOptionItemUrl;
import de.rendavia.mticket.options.items.CredentialsChangeOptionItem;
import de.rendavia.mticket.options.items.CustomerCreditOptionItem;
import de.rendavia.mticket.options.items.CustomerDataOptionItem;
import de.rendavia.mticket.options.items.EmailOptionItem;
import de.rendavia.mticket.options.items.FingerprintOptionItem;
import de.rendavia.mticket.options.items.GeolocationOptionItem;
import de.rendavia.mticket.options.items.LoginOptionItem;
import de.rendavia.mticket.options.items.PaymentOptionItem;
import de.rendavia.mticket.options.items.PlayStoreOptionItem;
import de.rendavia.mticket.options.items.TConnectOptionItem;
import de.rendavia.mticket.options.items.WebViewOptionItem;

import app.storage.JsonUtils;
import app.storage.ResourceUtils;

import java.lang.reflect.Type;

public class BaseOptionItemDeserializer implements JsonDeserializer<BaseOptionItem> {
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_ICON = "icon";
    private static final String KEY_NAME = "name";
    private static final String KEY_RECEIVER = "receiver";
    private static final String KEY_REQUIRES_LOGIN = "requiresLogin";
    private static final String KEY_SUBJECT = "subject";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TYPE_BACKEND = "backend";
    private static final String KEY_TYPE_CUSTOMER_CREDIT = "customer_credit";
    private static final String KEY_TYPE_CUSTOMER_DATA = "customer_data";
    private static final String KEY_TYPE_EMAIL = "email";
    private static final String KEY_TYPE_FINGERPRINT = "fingerprint";
    private static final String KEY_TYPE_GEOLOCATION = "auto_geolocation";
    private static final String KEY_TYPE_LOGIN = "login";
    private static final String KEY_TYPE_PASSWORD_CHANGE = "password_change";
    private static final String KEY_TYPE_PAYMENT = "payment";
    private static final String KEY_TYPE_PLAYSTORE = "playstore";
    private static final String KEY_TYPE_TCONNECT_PERMISSIONS = "tconnect_permissions";
    private static final String KEY_TYPE_WEBVIEW = "webview";
    private static final String KEY_URL = "url";
    private static final String TAG = BaseOptionItemDeserializer.class.getSimpleName();
    /**
     * Used to build every item and to resolve text resources.
     */
    private Context mContext;
    /**
     * Passed only to the login, fingerprint and geolocation items. The other items get the context
     * alone.
     */
    private BaseOptionFragment mFragment;

    public BaseOptionItemDeserializer(Context context, BaseOptionFragment fragment) {
        this.mContext = context;
        this.mFragment = fragment;
    }

    public BaseOptionItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Arrays, primitives and JSON null give null instead of an exception.
        if (!json.isJsonObject()) {
            return null;
        }
        JsonObject jsonOptionItem = json.getAsJsonObject();
        // The literals below match the KEY_TYPE_* values and are compared with literal.equals. A
        // null type therefore matches no branch and yields null.
        String type = JsonUtils.getString(jsonOptionItem, KEY_TYPE);
        BaseOptionItem optionItem = null;
        if ("backend".equals(type)) {
            optionItem = deserializeBackend(jsonOptionItem);
        } else if ("customer_data".equals(type)) {
            optionItem = deserializeCustomerData(jsonOptionItem);
        } else if ("customer_credit".equals(type)) {
            optionItem = deserializeCustomerCredit(jsonOptionItem);
        } else if ("email".equals(type)) {
            optionItem = deserializeEmail(jsonOptionItem);
        } else if ("login".equals(type)) {
            optionItem = deserializeLogin(jsonOptionItem);
        } else if ("fingerprint".equals(type)) {
            FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this.mContext);
            // Without hardware or an enrolled fingerprint, optionItem stays null and null is
            // returned for this entry.
            if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                optionItem = deserializeFingerprint(jsonOptionItem);
            }
        } else if ("auto_geolocation".equals(type)) {
            optionItem = deserializeGeolocation(jsonOptionItem);
        } else if ("password_change".equals(type)) {
            optionItem = deserializePasswordChange(jsonOptionItem);
        } else if ("payment".equals(type)) {
            optionItem = deserializePayment(jsonOptionItem);
        } else if ("playstore".equals(type)) {
            optionItem = deserializePlaystore(jsonOptionItem);
        } else if ("webview".equals(type)) {
            optionItem = deserializeWebView(jsonOptionItem);
        } else if ("tconnect_permissions".equals(type)) {
            BackendManager.getActiveBackend();
        }
        return optionItem;
    }

    /**
     * The generic signature returns the same instance typed as passed, so the helpers need no
     * cast. Only keys that are present overwrite fields, and absent keys leave what the item's
     * constructor set.
     */
    private <T extends BaseOptionItem> T deserializeBaseOptionItem(T t, JsonObject jsonOptionItem) {
        String name = JsonUtils.getString(jsonOptionItem, "name");
        if (name != null) {
            // Name and description are resolved as text, while the icon name is stored as given.
            t.setName(resolveStringOrCopy(name));
        }
        String description = JsonUtils.getString(jsonOptionItem, "description");
        if (description != null) {
            t.setDescription(resolveStringOrCopy(description));
        }
        String iconName = JsonUtils.getString(jsonOptionItem, "icon");
        if (iconName != null) {
            t.setIcon(iconName);
        }
        if (jsonOptionItem.has(KEY_REQUIRES_LOGIN) && jsonOptionItem.get(KEY_REQUIRES_LOGIN).isJsonPrimitive()) {
            JsonPrimitive requiresLoginJson = jsonOptionItem.getAsJsonPrimitive(KEY_REQUIRES_LOGIN);
            if (requiresLoginJson.isBoolean()) {
                requiresLoginJson.getAsBoolean();
            }
        }
        return t;
    }

    private CharSequence resolveStringOrCopy(String valueOrResourceName) {
        // Resolves the value through ResourceUtils.getLocalizedText against the stored context's
        // resources.
        return ResourceUtils.getLocalizedText(this.mContext.getResources(), valueOrResourceName);
    }

    private BaseOptionItemUrl deserializeBaseOptionItemUrl(BaseOptionItemUrl baseOptionItemUrl, JsonObject jsonOptionItem) {
        // Returns the instance passed in, which is why the casts in deserializePlaystore and
        // deserializeWebView hold.
        BaseOptionItemUrl item = deserializeBaseOptionItem(baseOptionItemUrl, jsonOptionItem);
        String urlString = JsonUtils.getString(jsonOptionItem, KEY_URL);
        if (urlString != null) {
            item.setUrl(urlString);
        }
        return item;
    }

    private BackendOptionItem deserializeBackend(JsonObject jsonOptionItem) {
        return deserializeBaseOptionItem(new BackendOptionItem(this.mContext), jsonOptionItem);
    }

    private CustomerDataOptionItem deserializeCustomerData(JsonObject jsonOptionItem) {
        return deserializeBaseOptionItem(new CustomerDataOptionItem(this.mContext), jsonOptionItem);
    }

    private CustomerCreditOptionItem deserializeCustomerCredit(JsonObject jsonOptionItem) {
        return deserializeBaseOptionItem(new CustomerCreditOptionItem(this.mContext), jsonOptionItem);
    }

    private EmailOptionItem deserializeEmail(JsonObject jsonOptionItem) {
        EmailOptionItem emailOptionItem = deserializeBaseOptionItem(new EmailOptionItem(this.mContext), jsonOptionItem);
        // Receiver and subject exist only for email items, and each is set only when its key is
        // present.
        String receiver = JsonUtils.getString(jsonOptionItem, KEY_RECEIVER);
        if (receiver != null) {
            emailOptionItem.setReceiver(receiver);
        }
        String subject = JsonUtils.getString(jsonOptionItem, KEY_SUBJECT);
        if (subject != null) {
            emailOptionItem.setSubject(subject);
        }
        return emailOptionItem;
    }

    private LoginOptionItem deserializeLogin(JsonObject jsonOptionItem) {
        return deserializeBaseOptionItem(new LoginOptionItem(this.mContext, this.mFragment), jsonOptionItem);
    }

    private FingerprintOptionItem deserializeFingerprint(JsonObject jsonOptionItem) {
        return deserializeBaseOptionItem(new FingerprintOptionItem(this.mContext, this.mFragment), jsonOptionItem);
    }

    private GeolocationOptionItem deserializeGeolocation(JsonObject jsonOptionItem) {
        return deserializeBaseOptionItem(new GeolocationOptionItem(this.mContext, this.mFragment), jsonOptionItem);
    }

    private CredentialsChangeOptionItem deserializePasswordChange(JsonObject jsonOptionItem) {
        return deserializeBaseOptionItem(new CredentialsChangeOptionItem(this.mContext), jsonOptionItem);
    }

    private PaymentOptionItem deserializePayment(JsonObject jsonOptionItem) {
        return deserializeBaseOptionItem(new PaymentOptionItem(this.mContext), jsonOptionItem);
    }

    private PlayStoreOptionItem deserializePlaystore(JsonObject jsonOptionItem) {
        return (PlayStoreOptionItem) deserializeBaseOptionItemUrl(new PlayStoreOptionItem(this.mContext), jsonOptionItem);
    }

    private WebViewOptionItem deserializeWebView(JsonObject jsonOptionItem) {
        return (WebViewOptionItem) deserializeBaseOptionItemUrl(new WebViewOptionItem(this.mContext), jsonOptionItem);
    }

    private BaseOptionItem deserializeTConnectPermissions(JsonObject jsonOptionItem) {
        return deserializeBaseOptionItem(new TConnectOptionItem(this.mContext), jsonOptionItem);
    }
}
