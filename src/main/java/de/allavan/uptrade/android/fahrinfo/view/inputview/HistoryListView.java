package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.AsyncTaskExecutor;
import app.storage.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * stellt eine Liste mit zuletzt ausgewählten Verbindungen bzw. frequentierten Punkten dar und verwaltet ihr Laden
 * aus dem Speicher
 *
 * @param <T> HistoryTimetable oder HistoryPoint
 */
public abstract class HistoryListView<T> extends FrameLayout implements
        View.OnTouchListener, AbsListView.OnScrollListener {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = HistoryListView.class.getSimpleName();
    /**
     * The adapter from createAdapter() wraps this same list, so the list is only ever refilled in
     * place, never replaced. It is initialized here so that it already exists when the constructor
     * calls createAdapter().
     */
    private List<T> items = new ArrayList<T>();

    private AsyncTask<Void, Void, List<T>> loadTask;
    TextView emptyText;
    View progressBar;

    /**
     * erzeugt die Ansicht und inflatet das Layout
     *
     * @param context                Application-Context
     */
    public HistoryListView(Context context) {
        super(context);
        // This runs createAdapter() before any subclass field is initialized. A subclass must not
        // give its adapter field an initializer, or that initializer would overwrite the adapter
        // set here once super() returns.
        initViews();
    }

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * das gemeinsame View zum Darstellen der Zeilen im Historie-View holen
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_history_list, this);
        ListView list = (ListView) findViewById(R.id.inputview_list);
        View empty = findViewById(R.id.inputview_list_emptyview);
        emptyText = (TextView) findViewById(R.id.inputview_list_emptyview_text);
        progressBar = findViewById(R.id.progressbar);
        // ListAdapter bereitstellen
        list.setAdapter(createAdapter());
        list.setEmptyView(empty);
        list.setItemsCanFocus(true);
        list.setOnScrollListener(this);
        list.setOnTouchListener(this);
        // per default wird der Punkte-Ladetext angezeigt
        emptyText.setText(R.string.empty_history_points);
    }

    /**
     * ListAdapter, der erzeugt, den eigentlichen Inhalt der Liste darstellt und auf dessen Elemente reagiert
     *
     * @return ListAdapter, der den Liste bestückt
     */
    protected abstract ListAdapter createAdapter();

    /**
     * lädt die eigentlichen Items asynchron; das Laden wird über {@link #refresh()} angestoßen, auch automatisch
     * bei {@link #onAttachedToWindow()}
     *
     * @return dargestellte Items
     */
    protected abstract List<T> loadItems();

    /**
     * Anstoß zum Laden wenn das View das Window betritt
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Daten laden, falls das View eingeblendet wird
        refresh();
    }

    /**
     * beim Entfernen vom Window wird ein laufender Ladevorgang abgebrochen
     */
    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach keeps a late result from reaching a detached view.
        // onAttachedToWindow starts a new load anyway.
        cancelLoad();
        super.onDetachedFromWindow();
    }

    /**
     * Liste der Items, die zuletzt geladen wurden.
     *
     * @return Liste mit der dargestellten Items
     */
    public List<T> getList() {
        return this.items;
    }

    /**
     * callback, das nach dem asynchronen Ladens der dargestellten Items aufgerufen wird
     *
     * @param result geladene Items
     */
    protected abstract void onItemsLoaded(List<T> result);

    /**
     * keine Behandlung nötig
     */
    @Override
    public void onScroll(AbsListView listView, int firstVisible, int visibleCount, int totalCount) {
    }

    /**
     * wird aufgerufen, wenn der Nutzer anfängt mit der Liste zu interagieren
     */
    @Override
    public void onScrollStateChanged(AbsListView scrollHost, int scrollState) {
        // Only the start of a finger-driven scroll reacts here. Fling and idle states are ignored.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Focus setzen und Keyboard ausblenden
            requestFocus();
            DialogUtils.hideKeyboard(getContext(), getWindowToken());
        }
    }

    /**
     * bei Berührung der Liste wird die Tastatur ausgeblendet
     */
    @Override
    public boolean onTouch(final View scrollHost, MotionEvent event) {
        DialogUtils.hideKeyboard(getContext(), getWindowToken());
        // Returns false so the ListView still receives the touch and can scroll.
        return false;
    }

    /**
     * startet das Laden der aktuellen Items und zeigt einen Ladebalken
     */
    public final void refresh() {
        // laufenden Task abbrechen
        cancelLoad();
        // Only one load runs at a time. The previous task is cancelled first, so its result is
        // never applied. The progress bar replaces the empty text until the new result arrives.
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        loadTask = AsyncTaskExecutor.executeTask(new HistoryLoadTask<T>(this), new Void[0]);
    }

    /**
     * stoppen des aktuellen Ladevorgangs
     */
    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * setzt den Text, der bei leerer Liste angezeigt wird
     *
     * @param text anzuzeigender Text
     */
    public void setEmptyText(CharSequence text) {
        emptyText.setText(text);
    }
}
