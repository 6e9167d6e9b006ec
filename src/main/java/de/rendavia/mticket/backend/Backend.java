/*
 * Base for a configurable server backend: subclasses supply the id, host, base path and
 * per-backend switches, and this class turns them into service URLs, a user-agent string and
 * request signatures. Most endpoint getters call buildUrl, which puts the protocol, the host and
 * /index.php/mobileService/ in front of a path. The upload getters instead build /uploads/mobile/
 * URLs that end in a caller-given offset and a SHA-1 signature of the base path, API version and
 * endpoint path. The many static flags return fixed values, so they cannot differ between
 * subclasses. Each instance also carries a priority that BackendLoader sets and PriorityComparator
 * reads when ordering backends.
 */
package de.rendavia.mticket.backend;

import android.content.Context;
import android.os.Build;

import app.storage.AppInfo;
import app.storage.HashUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class Backend {

    /**
     * These two layout block names are private and have no setters, so every backend reports the
     * same values through their getters.
     */
    private String defaultLayoutBlock = "tickeos_layoutblock_default";

    private String layoutBlockNoBg = "tickeos_layoutblock_default_no_bg";

    /**
     * Sort key that BackendLoader writes just before sorting; lower values come first under
     * PriorityComparator, and it stays 0 until set.
     */
    private int priority = 0;

    /**
     * Scheme used by every URL built in this class; it is private and never reassigned, so all
     * endpoints use https.
     */
    private String protocol = "https";

    /**
     * These paths feed both the plain URL getters and computeSignature, so an endpoint URL and its
     * upload URL come from the same string.
     */
    private String manifestPath = "manifest";
    private String productPath = "product";
    private String messagesPath = "messages";

    /**
     * Key under which BackendManager registers this backend and stores the active selection;
     * BackendLoader also matches it against preference entries.
     */
    public abstract String getId();

    public abstract String getDisplayName();

    public abstract String getVariant();

    /**
     * Leads the user agent and is the first part of the text signed in computeSignature, so
     * changing it changes every upload URL.
     */
    public abstract String getBasePath();

    public abstract String getApiKey();

    /**
     * Placed between "://" and a path that starts with "/", so a value carrying a scheme or a
     * trailing slash yields a malformed or double-slashed URL.
     */
    public abstract String getHost();

    public abstract boolean isDirectSaleOnly();

    public abstract boolean disableProductNodeButtons();

    public abstract boolean hasProductList();

    public abstract boolean supportsLocation();


    /**
     * @return current API version.
     */
    public static String getApiVersion() {
        // Part of the user agent and of every upload signature; a new value changes all signed
        // upload URLs at once.
        return "2018.06";
    }

    /**
     * @return whether or not this is a debug build.
     */
    public static boolean isDebugBuild() {
        return false;
    }

    /**
     * @param context a context.
     * @return the user agent (app name and version).
     */
    public final String buildUserAgent(Context context) {
        // For base path "shop", version name "3.1" and id "xy" the result reads
        // "shop/3.1/2018.06/xy (<device info>; Android; <os version>)", with the parts in brackets
        // taken from the methods below.
        return getBasePath() + "/" + AppInfo.getVersionName(context) + "/" + getApiVersion() + "/" + getId()
                + " (" + getDeviceInfo() + "; "
                + getPlatformName() + "; " + getOsVersion() + ")";
    }

    /**
     * @return manufacturer, device and model.
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.DEVICE + " - '" + Build.MODEL + "'";
    }

    /**
     * @return platform identifier e.g. "Android".
     */
    public static String getPlatformName() {
        return "Android";
    }

    /**
     * @return OS release and SDK level, e.g. "5.0, SDK: 21"
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE + ", SDK: " + Build.VERSION.SDK_INT;
    }

    private String computeSignature(String path) {
        // Signs text of the form basePath|apiVersion|path, for example "shop|2018.06|manifest";
        // the result depends only on the backend and the endpoint path, never on the upload
        // offset.
        return HashUtils.sha1(getBasePath() + "|" + getApiVersion() + "|" + path);
    }

    public static boolean supportsPayment() {
        return true;
    }

    public static boolean isTabletLayout() { return false; }

    public static boolean usesSecureStorage() {
        return false;
    }

    public static boolean showsPriceNet() {
        return true;
    }

    public static long getLegacyCutoffMillis() {
        // No time zone is set on the formatter, so the parse uses the device's default zone and
        // the millisecond value varies by zone; getDefaultTimeZone is not consulted here.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
        long cutoff = 0L;
        try {
            Date cutoffDate = formatter.parse("01.01.2017");
            // If parsing fails, the cutoff stays at its initial 0.
            cutoff = cutoffDate.getTime();
        } catch (ParseException e) {
        }
        return cutoff;
    }

    public static long getDayMillis() {
        // 24 * 60 * 60 * 1000 = 86,400,000 is computed in int, well within int range, and then
        // widened to long on return.
        return 24 * 60 * 60 * 1000;
    }

    public static boolean supportsRefund() {
        return true;
    }

    public static boolean supportsRecovery() {
        return true;
    }

    public static boolean requiresPin() {
        return false;
    }

    /**
     * Unlike the static flags, this one and the other instance flags can be overridden by a
     * subclass, so they may differ per backend.
     */
    public boolean isOfflineCapable() {
        return false;
    }

    public boolean usesCustomLogin() {
        return false;
    }

    public static boolean hasLoyalty() {
        return false;
    }

    public static boolean usesQrCode() {
        return false;
    }

    public static boolean usesNfc() {
        return false;
    }

    public static boolean usesPushNotifications() {
        return false;
    }

    public boolean hasSeparateCart() {
        return false;
    }

    public static boolean usesBarcodeScanner() {
        return false;
    }

    public static boolean hasWebViewCheckout() {
        return false;
    }

    public static boolean hasGiftCards() {
        return false;
    }

    public static boolean hasSeatReservation() {
        return false;
    }

    public static boolean hasVoucher() {
        return false;
    }

    public static boolean usesLocationService() {
        return false;
    }

    public static boolean showsAds() {
        return false;
    }

    public static boolean usesCrashReporting() {
        return false;
    }

    public static boolean usesAnalytics() {
        return false;
    }

    public boolean showsTicketPreview() {
        return false;
    }

    public static boolean allowsGuestLogin() {
        return false;
    }

    public static boolean hasNewsFeed() {
        return false;
    }

    public static boolean hasWishlist() {
        return false;
    }

    public static boolean hasFavorites() {
        return false;
    }

    public static boolean hasSocialLogin() {
        return false;
    }

    public static boolean supportsMultiCurrency() {
        return true;
    }

    public static boolean isEnabledByDefault() {
        return true;
    }

    public static boolean usesLegacyApi() {
        return false;
    }

    public static boolean usesSandbox() {
        return false;
    }

    public static boolean usesHttpsOnly() {
        return true;
    }

    public static boolean usesTestPayment() {
        return false;
    }

    public static boolean usesBiometricLogin() { return false; }

    public static boolean hasTicketTransfer() {
        return false;
    }

    public static boolean hasSeasonTickets() {
        return false;
    }

    public final String getProtocol() {
        return protocol;
    }

    /**
     * All service endpoints live under /index.php/mobileService/. Returns null when the URL cannot
     * be built, so callers must handle null. The URLs here are parsed from text, so a host given as
     * "host:port" keeps its port.
     */
    private URL buildUrl(String urlPath) {
        URL url = null;
        try {
            url = new URL(protocol + "://" + getHost() + "/index.php/mobileService/" + urlPath);
        } catch (MalformedURLException e) {
            // invalid URL: null is returned
        }

        return url;
    }

    public final URL getManifestUrl() {
        return buildUrl(manifestPath);
    }

    /**
     * Builds an /uploads/mobile/ URL ending in the signature of the manifest path.
     */
    public final URL getManifestUploadUrl(String srOffset) {
        URL url = null;
        try {
            String signature = computeSignature(manifestPath);
            url = new URL(protocol + "://" + getHost() + "/uploads/mobile/" + srOffset + "/" + signature);
        } catch (MalformedURLException e) {
            // invalid URL: null is returned
        }
        return url;
    }

    public final URL getProductUrl() {
        return buildUrl(productPath);
    }

    /**
     * Builds an /uploads/mobile/ URL ending in the signature of the product path.
     */
    public final URL getProductUploadUrl(String srOffset) {
        URL url = null;
        try {
            String signature = computeSignature(productPath);
            url = new URL(protocol + "://" + getHost() + "/uploads/mobile/" + srOffset + "/" + signature);
        } catch (MalformedURLException e) {
            // invalid URL: null is returned
        }
        return url;
    }

    /**
     * Builds an /uploads/mobile/ URL ending in the signature of the messages path.
     */
    public final URL getMessagesUploadUrl(String srOffset) {
        URL url = null;
        try {
            // The three upload getters differ only in which path they sign; the offset is never
            // part of the signature.
            String signature = computeSignature(messagesPath);
            url = new URL(protocol + "://" + getHost() + "/uploads/mobile/" + srOffset + "/" + signature);
        } catch (MalformedURLException e) {
            // invalid URL: null is returned
        }
        return url;
    }

    public final URL getProductPresetsUrl() {
        return buildUrl("productPresets");
    }

    public final URL getCartPriceUrl() {
        return buildUrl("cartPrice");
    }

    public final URL getContingentUrl() { return buildUrl("contingent"); }

    public final URL getBuyUrl() {
        return buildUrl("buy");
    }

    public final URL getSyncUrl() {
        return buildUrl("sync");
    }

    public final URL getTicketUrl() {
        return buildUrl("ticket");
    }

    public final URL getLogUrl() {
        return buildUrl("log");
    }

    public final URL getResourceListUrl() {
        return buildUrl("resource_list");
    }

    public final URL getPaymentMethodListUrl() {
        return buildUrl("payment_method/list");
    }

    public final URL getPaymentMethodEvalUrl() {
        return buildUrl("payment_method/eval");
    }

    public final URL getPaymentMethodAddUrl() {
        return buildUrl("payment_method/add");
    }

    public final URL getPaymentMethodRemoveUrl() {
        return buildUrl("payment_method/remove");
    }

    public final URL getPaymentMethodSetDefaultUrl() {
        return buildUrl("payment_method/set_default");
    }

    public final URL getCustomerFieldsUrl() {
        return buildUrl("customer/fields");
    }

    public final URL getCustomerSaveUrl() {
        return buildUrl("customer/save");
    }

    public final URL getCustomerCreditUrl() {
        return buildUrl("customer/credit");
    }

    public final URL getPasswordResetUrl() {
        return buildUrl("customer/password/reset");
    }

    public final URL getCustomerLoginCredentialsFieldsUrl() {
        return buildUrl("customer/login/credentials/fields");
    }

    public final URL getCustomerLoginCredentialsSaveUrl() {
        return buildUrl("customer/login/credentials/save");
    }

    public final URL getCustomerConfirmationEmailSendUrl() {
        return buildUrl("customer/confirmation/email/send");
    }

    public final URL getConnectAuthorizeUrl() {
        return buildUrl("connect/authorize");
    }

    public final URL getConnectListUrl() {
        return buildUrl("connect/list");
    }

    public final URL getConnectRevokeUrl() {
        return buildUrl("connect/revoke");
    }

    public final URL getExternalProductUrl() { return buildUrl("product/external"); }

    public final URL getRequestReceiptUrl() { return buildUrl("requestReceipt"); }

    public final URL getAppReEntryFallbackUrl() {
        URL url = null;
        try {
            // Built by hand because this page sits under /index.php/mobile/webViews/, outside the
            // mobileService root that buildUrl adds; like the others, it returns null when the URL
            // is malformed.
            url = new URL(protocol + "://" + getHost() + "/index.php/mobile/webViews/appReEntryFallback");
        } catch (MalformedURLException e) {
            // invalid URL: null is returned
        }

        return url;
    }

    public final URL getMessagesUrl() { return buildUrl(messagesPath); }

    public final URL getLogoutUrl() {
        return buildUrl("logout");
    }

    public final URL getLoginUrl() {
        return buildUrl("login");
    }

    public static boolean supportsDarkTheme() {
        return false;
    }

    public static boolean supportsTablet() {
        return false;
    }

    /**
     * This getter and the next three return null for every backend, so callers must handle null.
     */
    public static String getPartnerId() {
        return null;
    }

    public static String getClientSecret() {
        return null;
    }

    public static String getCustomerKey() {
        return null;
    }

    public static String getFallbackHost() {
        return null;
    }

    public static TimeZone getDefaultTimeZone() {
        // A fixed zone ID; if the platform did not recognise it, TimeZone.getTimeZone would return
        // GMT rather than throw.
        return TimeZone.getTimeZone("Europe/Berlin");
    }


    /**
     * Set by BackendLoader during sorting; the values only matter relative to the priorities of
     * the other backends.
     */
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final String getDefaultLayoutBlock() { return defaultLayoutBlock; }

    public final String getLayoutBlockNoBg() { return layoutBlockNoBg; }

    public static boolean supportsHeaderCache() {
        return false;
    }

    public static boolean hasFaq() {
        return false;
    }

    public static boolean hasContactForm() {
        return false;
    }

    public static boolean hasRatingPrompt() {
        return false;
    }

    public static boolean hasSurvey() {
        return false;
    }

    public static boolean hasPromotions() {
        return false;
    }

    public static boolean hasBanner() {
        return false;
    }

    public static boolean hasDeepLinks() {
        return false;
    }

    public static boolean isTrustAllEnabled() {
        return false;
    }

    public static boolean isHostnameVerificationDisabled() {
        return false;
    }
}
