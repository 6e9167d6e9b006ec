/*
 * Adapter that lists the options of a Suggestions object, one TextView row per option showing its
 * description. setSuggestions swaps the data and refreshes the attached views.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.rendavia.mticket.model.layout.SuggestionOption;
import de.rendavia.mticket.model.layout.Suggestions;

/**
 * Simple {@link android.widget.Adapter} to show available {@link de.rendavia.mticket.model.layout.SuggestionOption}s.
 */
public final class SuggestionAdapter extends BaseAdapter
{
	private final LayoutInflater inflater;
	private Suggestions suggestions;


	public SuggestionAdapter(final Context context, final Suggestions suggestions)
	{
		// Runs before the inflater is assigned, which works because notifyDataSetChanged does not
		// use it.
		this.setSuggestions(suggestions);
		this.inflater = LayoutInflater.from(context);
	}


	public final void setSuggestions(final Suggestions suggestions)
	{
		this.suggestions = suggestions;
		notifyDataSetChanged();
	}


	@Override
	public final int getCount()
	{
		// suggestions must be non-null; the count and positions follow getOptions() directly, and
		// each item id is its position.
		return this.suggestions.getOptions().size();
	}


	public final SuggestionOption getSuggestion(int position)
	{
		return this.suggestions.getOptions().get(position);
	}


	@Override
	public final Object getItem(int position)
	{
		return getSuggestion(position);
	}


	@Override
	public final long getItemId(int position)
	{
		return position;
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		final SuggestionOption optionItem = getSuggestion(position);
		// A recycled view is cast straight to TextView, so the root of suggestion_item must be a
		// TextView.
		final TextView view = convertView != null ? (TextView) convertView : (TextView) this.inflater.inflate(R.layout.suggestion_item, parent, false);
		view.setText(optionItem.getDescription());
		return view;
	}
}
