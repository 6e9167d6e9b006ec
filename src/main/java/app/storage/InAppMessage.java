package app.storage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An in-app campaign message from the backend's message list. type says where it is shown
 * ("dialog_launch", "fullscreen_launch", "inline_dashboard", "inline_cart"), interval how often
 * ("once", "daily", "weekly", "monthly"), from and to the optional validity window. The history is
 * loaded from the database, not from JSON.
 */
public class InAppMessage {

    private String id;
    private String type;
    private String interval;
    private String title;
    private String content;
    private Date from;
    private Date to;
    private List<MessageAction> actions;
    private transient MessageHistory history;

    public InAppMessage() {
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getInterval() {
        return interval;
    }

    public final void setInterval(String interval) {
        this.interval = interval;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final Date getFrom() {
        return from;
    }

    public final void setFrom(Date from) {
        this.from = from;
    }

    public final Date getTo() {
        return to;
    }

    public final void setTo(Date to) {
        this.to = to;
    }

    public final void clearTo() {
        this.to = null;
    }

    public final List<MessageAction> getActions() {
        return actions;
    }

    public final void setActions(List<MessageAction> actions) {
        this.actions = actions;
    }

    /**
     * The actions other than "cancel", in list order; null when the message has no action list.
     */
    public final List<MessageAction> getNonCancelActions() {
        if (actions == null) {
            return null;
        }
        List<MessageAction> result = new ArrayList<>();
        for (MessageAction action : actions) {
            if (!"cancel".equals(action.getType())) {
                result.add(action);
            }
        }
        return result;
    }

    /**
     * The first "cancel" action, or null.
     */
    public final MessageAction getCancelAction() {
        if (actions != null) {
            for (MessageAction action : actions) {
                if ("cancel".equals(action.getType())) {
                    return action;
                }
            }
        }
        return null;
    }

    public final MessageHistory getHistory() {
        return history;
    }

    public final void setHistory(MessageHistory history) {
        this.history = history;
    }
}
