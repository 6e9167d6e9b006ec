/*
 * Displays one stored ticket full-screen in portrait. start() refuses to launch unless the meta
 * row exists and has a template. onCreate then loads the meta and ticket rows, checks the
 * signature when required, picks the layout by the template's content type, binds the header and
 * pager, and schedules a timer for the moment of expiry. The ticket id arrives as the "ticket"
 * extra and is used as the purchase id in both tables. Tapping the ticket's WebView toggles full
 * screen brightness, which onPause returns to the system value; onResume shows a blocking dialog
 * once the template has expired.
 */
package de.rendavia.mticket.ticket;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;

import app.storage.CalendarWeek;
import app.storage.GsonProvider;
import app.storage.LogUtils;
import app.storage.NetUtils;
import app.storage.PayloadCodec;
import app.storage.SignedTicket;
import app.storage.SyncManager;
import app.storage.TicketDatabase;
import app.storage.TicketMeta;
import app.storage.TicketMetaTable;
import app.storage.TicketNotFoundException;
import app.storage.TicketSignatureVerifier;
import app.storage.TicketTable;
import app.storage.TicketTemplate;
import app.storage.ViewUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class TickeosTicketActivity extends AppCompatActivity implements View.OnClickListener
{
    private static final String TAG = TickeosTicketActivity.class.getSimpleName();

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.GERMANY);
    }

    /**
     * Set in onCreate; stays null if onCreate finishes early, which is why onDestroy checks it
     * before use.
     */
    TicketHeaderView headerView;
    TicketPager pager;
    /**
     * Created only when the ticket is not yet expired while the screen is being set up; cancelled
     * in onDestroy.
     */
    Timer expiryTimer;

    /**
     * Parsed from the ticket in onCreate and read later by scheduleExpiry for the validity
     * duration.
     */
    private TicketTemplate template;

    SignedTicket ticket;
    TicketMeta ticketMeta;
    private String ticketId;

    /**
     * Throws TicketNotFoundException instead of opening when the meta row is missing or not
     * valid. Callers must handle it.
     */
    public static void start(Context context, String ticketId) throws TicketNotFoundException {
        TicketMeta ticketMetaData = new TicketMetaTable(context, TicketDatabase.getInstance(context)).getByPurchaseId(ticketId);
        if (ticketMetaData == null || !ticketMetaData.isHasTemplate()) {
            throw new TicketNotFoundException(ticketId);
        }

        Intent intent = new Intent(context, TickeosTicketActivity.class);
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // closed instead of a second ticket screen being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // onCreate reads this same key and throws if it is absent.
        intent.putExtra("ticket", ticketId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LibraryManager.init(this);
        // The theme is set before super.onCreate so it is in place before any view is inflated.
        setTheme(ViewUtils.getThemeResId(this));
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle extras = getIntent().getExtras();
        if (!extras.containsKey("ticket")) {
            throw new RuntimeException("No ticket_id found. You have to provide this argument here.");
        }

        ticketId = extras.getString("ticket");
        // Looked up by purchase id; a missing row ends the screen at once, and the return keeps
        // the later steps from using a null meta.
        ticketMeta = new TicketMetaTable(getApplicationContext(), TicketDatabase.getInstance(getApplicationContext())).getByPurchaseId(ticketId);
        if (ticketMeta == null) {
            LogUtils.logErrorMessage(TAG, "onCreate() TicketId " + ticketId + " not found in Table ticket_meta");
            finish();
            return;
        }
        // The ticket row is searched under the active backend's id, so a ticket stored for another
        // backend counts as not found.
        ticket = new TicketTable(getApplicationContext(), TicketDatabase.getInstance(getApplicationContext())).findTicket(ticketId, BackendManager.getActiveBackend().getId());
        if (ticket == null) {
            LogUtils.logErrorMessage(TAG, "TicketId " + ticketId + " not found in Table ticket");
            finish();
            return;
        }

        template = ticket.getParsedTemplate();

        MobileShopPrefs.getLong(this, MobileShopPrefKey.TICKEOS_VERSION_DATE, 0L).longValue();
        BackendManager.getActiveBackend();

        final long legacyCutoff = Backend.getLegacyCutoffMillis();
        // && binds tighter than ||, so verification runs when a cutoff is set and server time has
        // reached it, or when signature, meta and certificate are all present. Example: a cutoff
        // of 0 and a null meta signature skip the check entirely.
        if (legacyCutoff > 0 && SyncManager.getServerTimeMillis(this) >= legacyCutoff
                || ticket.getMetaSignature() != null && ticket.getMeta() != null && ticket.getCertificate() != null) {
            boolean isValid = new TicketSignatureVerifier(getApplicationContext()).isValid(ticket, ticketMeta, template);
            // On a failed check the dialog cannot be dismissed by back or an outside tap, and a
            // fresh download of just this ticket id is queued; the setup below still runs behind
            // the dialog.
            if (!isValid) {
                AlertDialog.Builder dialog = ErrorDialog.createWithMessageResId(this, R.string.error_ticket_signature_invalid);
                dialog.setCancelable(false);
                dialog.setNeutralButton(R.string.dialog_set, new FinishOnClickListener(this));
                dialog.create().show();
                ArrayList<String> ids = new ArrayList<>(1);
                ids.add(ticketId);
                LibraryManager.startTicketDownload(this, ids);
            }
        }

        // Content type "vdv" selects the VDV layout; every other type, including ipsi, gets the
        // default one.
        if ("vdv".equals(template.getContent().getType())) {
            setContentView(R.layout.tickeos_ticket_activity_vdv);
        } else {
            setContentView(R.layout.tickeos_ticket_activity);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.tickeos_toolbar);
        BackendManager.getActiveBackend();
        Backend.usesLocationService();
        BackendManager.getActiveBackend();
        Backend.showsAds();

        // The toolbar is optional in the layout; when present it becomes the action bar but stays
        // hidden.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().hide();
        }

        headerView = (TicketHeaderView) findViewById(R.id.tickeos_ticket_header);
        pager = (TicketPager) findViewById(R.id.tickeos_ticket_pager);

        // A RelativeLayout rule with anchor 0 counts as unset, so this removes the pager's BELOW
        // constraint and lets it start at the top, overlapping the header. Both ipsi tickets and
        // templates with pagerOverlay get this.
        if (template != null && template.getContent() != null && "ipsi".equals(template.getContent().getType())) {
            template.getContent().getHeader();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, 0);
        }
        if (template.getContent().getSettings().isPagerOverlay()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, 0);
        }

        // The header needs both meta and template, so binding happens only after both lookups have
        // succeeded.
        headerView.bind(ticketMeta, template);
        pager.setClickListener(this);
        // The week color is null when there is no color file or no matching week.
        pager.showTicket(this, ticket, findWeekColor());
        // Must come after the lookups, since scheduleExpiry reads ticketMeta and template.
        scheduleExpiry();

        findViewById(R.id.tickeos_ticket_nfc_logo);
    }

    /**
     * Returns the color listed for the current calendar week by server time. The color file is
     * read, decrypted, gunzipped and parsed as a list of CalendarWeek, and the first entry whose
     * year and week equal the current ones wins. Example: a server time in week 10 of year Y picks
     * the first entry with year Y and week 10. A missing file, a failed gunzip or no match yields
     * null.
     */
    final String findWeekColor()
    {
        FileInputStream fis = null;
        String color = null;
        try {
            fis = new FileInputStream(TicketSyncService.getTicketTemplateColorFile(this));
        }
        catch (FileNotFoundException e) {
        }
        if (fis != null) {
            // The bytes are decrypted first and only then gunzipped.
            byte[] input = PayloadCodec.decrypt(NetUtils.streamToBytes(fis), PayloadCodec.buildAesKey());
            String json;
            try {
                json = PayloadCodec.gunzip(input);
            }
            catch (IOException e) {
                e.printStackTrace();
                // Gson returns null for a null JSON string, so a failed gunzip ends with a null
                // list and therefore a null color.
                json = null;
            }
            Type type = new CalendarWeekListTypeToken().getType();
            List<CalendarWeek> annotationList = GsonProvider.getGson().fromJson(json, type);
            Calendar calendar = Calendar.getInstance(Locale.GERMAN);
            calendar.setTimeInMillis(SyncManager.getServerTimeMillis(this));
            // Weeks start on Monday; the fields are read after this, so WEEK_OF_YEAR is computed
            // with that rule.
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            int currentYear = calendar.get(Calendar.YEAR);
            int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            if (annotationList != null) {
                for (CalendarWeek annotation : annotationList) {
                    if (annotation.getYear() == currentYear && annotation.getWeek() == currentWeek) {
                        color = annotation.getColor();
                        break;
                    }
                }
            }
        }
        return color;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a ticket that expired while the screen was in the background
        // is caught too. The dialog is not cancelable, leaving its button as the only way out.
        if (ticketMeta.isTemplateExpired(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(R.string.ticket_expired).setPositiveButton(R.string.dialog_set, new ActivityFinishClickListener(this));
            builder.create().show();
        }
        BackendManager.getActiveBackend();
        Backend.usesQrCode();
        BackendManager.getActiveBackend();
        Backend.hasSocialLogin();
    }

    @Override
    protected void onPause() {
        BackendManager.getActiveBackend();
        Backend.usesQrCode();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system, undoing a full-brightness
        // tap before the screen leaves the foreground.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(params);
        super.onPause();
    }

    @Override
    protected void onStop() {
        BackendManager.getActiveBackend();
        Backend.hasSocialLogin();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the pending expiry task from running after the activity is gone. The
        // timer is null when the ticket was already expired or onCreate finished early; the header
        // is null only in the latter case.
        if (this.expiryTimer != null) {
            this.expiryTimer.cancel();
        }
        if (headerView != null) {
            headerView.refresh();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ticket_actions, menu);

        // Both actions are hidden whenever the inflated menu contains them; returning true still
        // shows the menu.
        MenuItem actionReceipt = menu.findItem(R.id.action_request_receipt);
        if (actionReceipt != null) {
            BackendManager.getActiveBackend();
            Backend.usesLocationService();
            actionReceipt.setVisible(false);
        }
        MenuItem actionBuyAgain = menu.findItem(R.id.action_buy_again);
        if (actionBuyAgain != null) {
            BackendManager.getActiveBackend();
            Backend.showsAds();
            actionBuyAgain.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_request_receipt) {
            // The receipt screen is keyed by the meta's purchase id; openScreen then closes this
            // screen.
            String transactionId = this.ticketMeta.getPurchaseId();
            openScreen(new TickeosIntentBuilder().withReceipt(transactionId));
        } else if (itemId == R.id.action_buy_again) {
            CartProduct product = this.ticketMeta.getParameters();
            // Rebuy hands over the cart parameters stored with the ticket, tagged "rebuy_ticket".
            openScreen(new TickeosIntentBuilder().withProductData(product, "rebuy_ticket"));
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onClick(View v) {
        // Only taps on a WebView toggle brightness. screenBrightness is negative
        // (BRIGHTNESS_OVERRIDE_NONE is -1) while the system controls it, so the first tap sets 1.0
        // (full) and the next one returns it to -1.
        if (v instanceof WebView) {
            BackendManager.getActiveBackend();
            Backend.hasSocialLogin();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (params.screenBrightness > 0.0f) {
                params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            } else {
                params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            }
            getWindow().setAttributes(params);
        }
    }

    private void openScreen(TickeosIntentBuilder intentBuilder) {
        Intent intent = intentBuilder.toIntent(this);
        // CLEAR_TOP plus finish() removes this ticket screen, so back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Does nothing for an already expired template. The value from getRemainingMillis is used as
     * an absolute time: the Timer task fires 500 ms after that instant, and a Date already in the
     * past makes it run at once.
     */
    protected final void scheduleExpiry() {
        if (!this.ticketMeta.isTemplateExpired(this)) {
            int secondsToExpiry = this.template.getContent().getSettings().getValidityDuration();
            long ticketExpiredTimeMillis = this.ticketMeta.getRemainingMillis(this, secondsToExpiry);
            Date expiryDate = new Date(ticketExpiredTimeMillis + 500);
            this.expiryTimer = new Timer();
            this.expiryTimer.schedule(new TicketTimerTask(this), expiryDate);
        }
    }
}
