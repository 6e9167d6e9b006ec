/*
 * Presenter that keeps surrounding settings and, when asked, builds a SurroundingMapFragment from
 * them.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingSettings;

final class SurroundingSettingsPresenter extends FragmentPresenter {

	private SurroundingSettings settings;
	
	@Override
	protected final void createFragment() {
		setFragment(new SurroundingMapFragment(settings));
	}
	
	SurroundingSettingsPresenter(SurroundingSettings settings) {
		this.settings = settings;
	}

}
