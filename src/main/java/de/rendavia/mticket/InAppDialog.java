/*
 * Shows an in-app message in three ways: bound into a text layout, bound into a layout with a
 * WebView, or as an AlertDialog. It writes shown, cancel and never-show-again marks to the message
 * history table. Each button gets a listener class chosen by its action type; those classes call
 * the host through the listener field and call the static record methods here. Set the listener
 * before binding, because bindButton attaches nothing while it is null. The history object is
 * stored on the message itself, so each later write also carries the fields set by earlier ones.
 */
package de.rendavia.mticket;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.storage.InAppMessage;
import app.storage.MessageAction;
import app.storage.MessageHistory;
import app.storage.MessageHistoryTable;
import app.storage.StringResources;
import app.storage.SyncManager;
import app.storage.TicketDatabase;
import app.storage.ViewIds2;

import java.util.Date;

public class InAppDialog {

    private static final String tag = InAppDialog.class.getSimpleName();
    private AlertDialog.Builder dialogBuilder;
    /**
     * The last AlertDialog this instance showed, so that the next show() can dismiss it and keep
     * only one on screen.
     */
    private AlertDialog dialog;
    /**
     * Package-visible so the click listener classes in this package can reach the host callbacks;
     * it may be null.
     */
    DialogActionListener listener;

    public final void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    /**
     * Fills a container whose title, content, three action buttons and cancel button are found by
     * ViewIds2 ids. A null title or content hides its view.
     */
    public final void bindTextDialog(final Context context, final InAppMessage message, LinearLayout container) {
        TextView titleView = (TextView) container.findViewById(ViewIds2.title);
        TextView contentView = (TextView) container.findViewById(ViewIds2.content);
        Button button1 = (Button) container.findViewById(ViewIds2.button1);
        Button button2 = (Button) container.findViewById(ViewIds2.button2);
        Button button3 = (Button) container.findViewById(ViewIds2.button3);
        Button cancelButton = (Button) container.findViewById(ViewIds2.cancel);
        String title = message.getTitle();
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        String content = message.getContent();
        if (content != null) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        // The first three non-cancel actions go to button1 to button3 in order, and any further
        // actions are not shown. Example: two actions show button1 and button2 and hide button3. A
        // null action list hides all three.
        if (message.getNonCancelActions() != null) {
            if (message.getNonCancelActions().size() > 0) {
                button1.setVisibility(View.VISIBLE);
                button1.setText(message.getNonCancelActions().get(0).getTitle());
                bindButton(context, button1, message.getNonCancelActions().get(0), message);
            } else {
                button1.setVisibility(View.GONE);
            }
            if (message.getNonCancelActions().size() > 1) {
                button2.setVisibility(View.VISIBLE);
                button2.setText(message.getNonCancelActions().get(1).getTitle());
                bindButton(context, button2, message.getNonCancelActions().get(1), message);
            } else {
                button2.setVisibility(View.GONE);
            }
            if (message.getNonCancelActions().size() > 2) {
                button3.setVisibility(View.VISIBLE);
                button3.setText(message.getNonCancelActions().get(2).getTitle());
                bindButton(context, button3, message.getNonCancelActions().get(2), message);
            } else {
                button3.setVisibility(View.GONE);
            }
        } else {
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
        }
        // The cancel button appears only when the message has a cancel action. It is wired through
        // the same bindButton type switch as the other buttons.
        if (message.getCancelAction() != null) {
            bindButton(context, cancelButton, message.getCancelAction(), message);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // Inserts a shown entry with server time and the current session id.
        // SessionManager.filterCampaigns uses that session id to skip the message for the rest of
        // the session.
        recordShown(context, message);
    }

    /**
     * Works like bindTextDialog, but the content is rendered as HTML in a WebView and no title
     * view is used. Buttons without an action are hidden here; the rest keep the visibility the
     * container already gives them.
     */
    public final void bindWebDialog(final Context context, final InAppMessage message, LinearLayout container) {
        WebView webView = (WebView) container.findViewById(ViewIds2.webview);
        Button button1 = (Button) container.findViewById(ViewIds2.button1);
        Button button2 = (Button) container.findViewById(ViewIds2.button2);
        Button button3 = (Button) container.findViewById(ViewIds2.button3);
        Button cancelButton = (Button) container.findViewById(ViewIds2.cancel);
        // Set HTML content to webview
        webView.loadDataWithBaseURL("", message.getContent(), "text/html", "UTF-8", "");
        if (message.getNonCancelActions() != null) {
            if (message.getNonCancelActions().size() > 0) {
                button1.setText(message.getNonCancelActions().get(0).getTitle());
                bindButton(context, button1, message.getNonCancelActions().get(0), message);
            } else {
                button1.setVisibility(View.GONE);
            }
            if (message.getNonCancelActions().size() > 1) {
                button2.setText(message.getNonCancelActions().get(1).getTitle());
                bindButton(context, button2, message.getNonCancelActions().get(1), message);
            } else {
                button2.setVisibility(View.GONE);
            }
            if (message.getNonCancelActions().size() > 2) {
                button3.setText(message.getNonCancelActions().get(2).getTitle());
                bindButton(context, button3, message.getNonCancelActions().get(2), message);
            } else {
                button3.setVisibility(View.GONE);
            }
        }
        if (message.getCancelAction() != null) {
            // Unlike the text layout, here the cancel button takes its label from the cancel
            // action.
            cancelButton.setText(message.getCancelAction().getTitle());
            bindButton(context, cancelButton, message.getCancelAction(), message);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // Record message shown
        recordShown(context, message);
    }

    /**
     * Method that displays dialog
     *
     * @param context Current context
     * @param message The in app message to display
     */
    public final void show(final Context context, final InAppMessage message) {
        // A new builder is made on each call. Any alert that this instance showed before is
        // dismissed before the new one is built.
        dialogBuilder = new AlertDialog.Builder(context);
        if (dialog != null) {
            dialog.dismiss();
        }
        String title = message.getTitle();
        if (title != null) {
            dialogBuilder.setTitle(title);
        }
        String text = message.getContent();
        if (text != null) {
            dialogBuilder.setMessage(text);
        }
        // Up to three actions map by index to the positive, negative and neutral buttons; actions
        // beyond the third are dropped.
        if (message.getActions() != null) {
            if (message.getActions().size() > 0) {
                this.addDialogButton(context, dialogBuilder, message.getActions().get(0), message, 0);
            }
            if (message.getActions().size() > 1) {
                this.addDialogButton(context, dialogBuilder, message.getActions().get(1), message, 1);
            }
            if (message.getActions().size() > 2) {
                this.addDialogButton(context, dialogBuilder, message.getActions().get(2), message, 2);
            }
        }

        // With a null or empty action list, a cancel action labelled with the dialog_cancel string
        // becomes the positive button, so the alert never appears without a button.
        if (message.getActions() == null || message.getActions().size() == 0) {
            MessageAction action = new MessageAction();
            action.setType("cancel");
            action.setTitle(context.getResources().getString(StringResources.dialog_cancel));
            addDialogButton(context, dialogBuilder, action, message, 0);
        }
        // Cancelling by back key or outside touch reaches DialogCancelListener, which records a
        // cancel like the cancel button does.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setOnCancelListener(new DialogCancelListener(context, message));
        // Shown is recorded before the dialog is displayed, using the same history write as the
        // bind methods.
        recordShown(context, message);
        dialog = dialogBuilder.show();
    }

    /**
     * Attaches a View click listener chosen by action type: web, store, never-show-again or
     * cancel. With no host listener set, nothing is attached, and an unknown type adds no
     * listener.
     */
    private void bindButton(final Context context, Button button, final MessageAction action, final InAppMessage message) {
        if (listener != null) {
            switch (action.getType()) {
                case "web":
                    button.setOnClickListener(new WebActionClickListener(this, action, message, context));
                    break;
                case "store":
                    button.setOnClickListener(new StoreActionClickListener(this, action, message, context));
                    break;
                case "never-show-again":
                    button.setOnClickListener(new NeverShowAgainClickListener(this, context, message));
                    break;
                case "cancel":
                    button.setOnClickListener(new InAppCancelClickListener(this, context, message));
                    break;
            }
        }
    }

    /**
     * Adds a button to the dialog builder
     *
     * @param context Current activity
     * @param builder Instance of Alertbuilder to which associate buttons
     * @param action  a single action linked to the current message
     * @param message The message described by this dialog
     * @param pos     Button position (0: positive, 1: negative, 2: neutral)
     */
    private void addDialogButton(final Context context, AlertDialog.Builder builder, final MessageAction action, final InAppMessage message, int pos) {
        // Position 0 maps to positive, 1 to negative and 2 to neutral; any other position adds no
        // button. The three listener classes handle actions the same way, so the position only
        // affects where the button appears.
        String label = action.getTitle();
        if (pos == 0) {
            builder.setPositiveButton(label, new PositiveButtonListener(this, context, message, action));
        } else if (pos == 1) {
            builder.setNegativeButton(label, new NegativeButtonListener(this, context, message, action));
        }
        if (pos == 2) {
            builder.setNeutralButton(label, new NeutralButtonListener(this, context, message, action));
        }
    }

    /**
     * Stamps the cancel with server time and the current session id, then updates the stored row.
     * It is called from the cancel listeners and from web or store clicks on fullscreen_launch
     * messages.
     */
    static void recordCancel(Context context, InAppMessage message) {
        Date serverFormatDate = new Date(SyncManager.getServerTimeMillis(context));
        String sessionID = SessionManager.getInstance().getSessionId(context);
        MessageHistory history = getOrCreateRecord(message);
        history.setId(message.getId());
        history.setLastCancelSessionId(sessionID);
        history.setLastCancelDate(serverFormatDate);
        new MessageHistoryTable(context, TicketDatabase.getInstance(context)).update(history);
    }

    /**
     * Unlike recordCancel, this inserts the history row instead of updating it.
     */
    private static void recordShown(Context context, InAppMessage message) {
        Date serverFormatDate = new Date(SyncManager.getServerTimeMillis(context));
        String sessionID = SessionManager.getInstance().getSessionId(context);
        MessageHistory history = getOrCreateRecord(message);
        history.setId(message.getId());
        history.setLastShownDate(serverFormatDate);
        history.setLastShownSessionId(sessionID);
        new MessageHistoryTable(context, TicketDatabase.getInstance(context)).insert(history);
    }

    /**
     * Sets the flag on the message's history and inserts the row. SessionManager.filterCampaigns
     * removes messages that carry this flag.
     */
    static void recordNeverShowAgain(Context context, InAppMessage message) {
        MessageHistory history = getOrCreateRecord(message);
        history.setId(message.getId());
        history.setNeverShowAgain(true);
        new MessageHistoryTable(context, TicketDatabase.getInstance(context)).insert(history);
    }

    /**
     * Returns the message's own history when present, so callers change it in place. A new record
     * is attached to the message, so later records of the message keep what this one holds.
     */
    private static MessageHistory getOrCreateRecord(InAppMessage message) {
        MessageHistory history;
        if (message.getHistory() != null) {
            history = message.getHistory();
        } else {
            history = new MessageHistory();
            message.setHistory(history);
        }
        return history;
    }

}
