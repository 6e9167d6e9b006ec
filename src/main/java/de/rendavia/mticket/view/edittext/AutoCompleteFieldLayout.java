/*
 * Wraps an inflated layout holding an EosAutoCompleteTextView and a progress bar, and serves as
 * dialog content through setText, getText, refresh and getView. All text goes in and out through
 * the inner text view, and both setText and refresh leave the caret after the last character. The
 * layout listens to its own text view's focus. Once setWindow has supplied a window, it keeps the
 * soft keyboard shown whenever the field gains focus. Subclasses reach the text view through
 * getTextView to add watchers and filters.
 */
package de.rendavia.mticket.view.edittext;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.DialogContent;
import app.storage.ViewIds2;

public class AutoCompleteFieldLayout extends RelativeLayout implements View.OnFocusChangeListener, DialogContent {
    private static final String TAG = AutoCompleteFieldLayout.class.getSimpleName();
    private EosAutoCompleteTextView textView;
    private ProgressBar progressBar;
    /**
     * Stays null until setWindow; while null, focus changes leave the keyboard mode alone.
     */
    private Window window;

    public AutoCompleteFieldLayout(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.tickeos_autocomplete, this, true);
        this.progressBar = (ProgressBar) findViewById(ViewIds2.tickeos_dialog_progress);
        // The progress bar starts hidden and takes no space.
        this.progressBar.setVisibility(View.GONE);
        this.textView = (EosAutoCompleteTextView) findViewById(ViewIds2.tickeos_autocomplete_view);
        this.textView.setOnFocusChangeListener(this);
    }

    public final void setInputType(int type) {
        this.textView.setInputType(type);
    }

    @Override
    public final void setText(String data) {
        this.textView.setText(data);
        // Caret goes to the end: after setting "Ulm" the selection sits at index 3.
        this.textView.setSelection(this.textView.getText().length());
    }

    public final void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (this.textView != null && listener != null) {
            // The next-action key is set only when a listener is actually given.
            this.textView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.textView.setOnEditorActionListener(listener);
        }
    }

    @Override
    public final String getText() {
        return this.textView.getText().toString();
    }

    public final void setWindow(Window window) {
        this.window = window;
    }

    public final AutoCompleteTextView getTextView() {
        return this.textView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int mode;
        // Only gaining focus changes the mode; losing focus leaves the last mode in place.
        if (hasFocus && this.window != null) {
            // From API 14 the window is resized to make room for the keyboard; older versions pan
            // the content so the focused field stays visible.
            if (Build.VERSION.SDK_INT >= 14) {
                mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            } else {
                mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
            }
            this.window.setSoftInputMode(mode);
        }
    }

    public final void setHint(String text) {
        this.textView.setHint(text);
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void refresh() {
        this.textView.setSelection(this.textView.getText().length());
    }
}
