/*
 * Hosts a view pager of list pages that subclasses create, each tagged with a type. It remembers
 * the type of the page last selected, so the same page is shown again after the view is recreated.
 * Subclasses supply the pages and bind each page's list, and refreshPagesOfType runs that binding
 * again. It also holds an info text line and the visibility of a spinner menu item, both stored in
 * fields so that values set before the view or menu exist are applied once they are created.
 */
package app.storage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerFragment extends TabbedFragment implements ViewPager.OnPageChangeListener {

	private static final String LOGTAG = PagerFragment.class.getSimpleName();

	private ArrayList<PageFragment> pages;

	private ViewPager viewPager;

	private int selectedType;

	// Visuals

	private MenuItem spinnerItem = null;
	private boolean  spinnerVisible = false;

	private TextView infoView;

	private CharSequence infoText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootLayout = inflater.inflate(R.layout.fragment_list_pager, container, false);
		infoView = (TextView)rootLayout.findViewById(R.id.tv_info);
		viewPager = (ViewPager)rootLayout.findViewById(R.id.viewpager);
		// Pages are created again with each new view and kept for onPageSelected and
		// refreshPagesOfType.
		ArrayList<PageFragment> pages = this.pages = createPages();
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new PageAdapter(this, this.getChildFragmentManager(), pages));
		PagerTabStrip tabStrip = (PagerTabStrip)rootLayout.findViewById(R.id.tabstrip);
		tabStrip.setTabIndicatorColorResource(R.color.theme_primary_text);
		tabStrip.setDrawFullUnderline(false);
		tabStrip.setVisibility(shouldShowTabStrip() ? View.VISIBLE : View.GONE);
		int type = selectedType;
		if (viewPager != null) {
			// scroll to the page whose type matches the stored selectedType
			int index = -1;
			int i = 0, n = pages.size();
			while (i < n) {
				if (pages.get(i).getType() == type) {
					index = i;
					break;
				}
				i++;
			}
			// When no page has the stored type, the pager stays on its first page.
			if (index >= 0) {
				viewPager.setCurrentItem(index);
			}
		}
		updateInfoView();
		return rootLayout;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop undoes this elevation change.
		if (shouldShowTabStrip()) {
			setElevation(false);
		}
	}

	@Override
	public void onStop() {
		setElevation(true);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		viewPager = null;
		super.onDestroyView();
	}

	/**
	 * Drops the pages and the views this fragment still refers to.
	 */
	protected final void releaseViews() {
		pages = null;
		viewPager = null;
		infoView = null;
		spinnerItem = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.spinner, menu);
		spinnerItem = menu.findItem(R.id.spinner);
		// Applies the visibility stored by setSpinnerVisible, which may have been called before
		// the menu existed.
		spinnerItem.setVisible(spinnerVisible);
	}

	public abstract void bindPageList(ListView listView, PageFragment page);

	/**
	 * @return the pages to display in a view pager
	 */
	public abstract ArrayList<PageFragment> createPages();

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// no action required
	}

	@Override
	public void onPageSelected(int position) {
		// Storing the type rather than the position lets onCreateView find the page even if
		// createPages returns the pages in another order.
		this.selectedType = pages.get(position).getType();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// no action required
	}

	public final int getSelectedType() {
		return selectedType;
	}

	public final void setSelectedType(int selectedType) {
		this.selectedType = selectedType;
	}


	public final PageFragment findPage(int type, int resTitle) {
		List<Fragment> fragments = this.getChildFragmentManager().getFragments();
		PageFragment result = null;
		// Looks through the pages the child fragment manager already holds and returns the first
		// one of the requested type.
		if (fragments != null) {
			int i = 0, n = fragments.size();
			while (i < n) {
				Fragment fragment = fragments.get(i);
				if (fragment instanceof PageFragment) {
					result = (PageFragment)fragment;
					if (result.getType() == type) break;
					result = null;
				}
				i++;
			}
		}
		if (result == null) {
			// A page created here is not added to the pager; resTitle is used only in this case.
			result = createPage(type, resTitle);
		}
		return result;
	}

	public final void refreshPagesOfType(int type) {
		// Rebinds the lists of all pages of the given type, or of all pages
		// when the type is negative.
		ArrayList<PageFragment> pages = this.pages;
		int i = 0, n = pages.size();
		while (i < n) {
			PageFragment page = pages.get(i);
			if (type < 0 || page.getType() == type) {
				ListView listView = page.getListView();
				// Pages whose view has not been created yet, or has already been destroyed, are
				// skipped.
				if (listView != null) {
					bindPageList(listView, page);
				}
			}
			i++;
		}
	}

	/**
	 * Creates a page when no page of the given type exists. Subclasses may
	 * return a specialized page.
	 * @param type determines the key for sorting and distinguishing pages
	 * @param resTitle references the resource that serves as the page title
	 * @return new page fragment
	 */
	protected PageFragment createPage(int type, int resTitle) {
		return new PageFragment(resTitle, type);
	}

	protected boolean shouldShowTabStrip() {
		return true;
	}

	public final void setSpinnerVisible(boolean spinnerVisible) {
		this.spinnerVisible = spinnerVisible;
		if (spinnerItem != null) {
			spinnerItem.setVisible(false);
			spinnerItem.setVisible(spinnerVisible);
		}
	}
	public final void setInfoText(CharSequence infoText) {
		this.infoText = infoText;
		updateInfoView();
	}
	public final CharSequence getInfoText() {
		return infoText;
	}
	private void updateInfoView() {
		if (infoView != null) {
			// A null text hides the line.
			infoView.setVisibility(infoText != null ? View.VISIBLE : View.GONE);
			infoView.setText(infoText);
		}
	}

	public static View createEmptyView(LayoutInflater inflater, ViewGroup parent, PageFragment page) {
		TextView view = (TextView)inflater.inflate(R.layout.comp_pagefragment_empty, parent, false);
		// The argument is a string resource id, set by the PageFragment constructor.
		view.setText(page.getArguments().getInt("empty"));
		return view;
	}
}
