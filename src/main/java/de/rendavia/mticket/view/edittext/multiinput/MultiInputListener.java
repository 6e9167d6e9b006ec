/*
 * Callbacks through which MultiInputLayout reports fields, completeness and submit requests.
 */
package de.rendavia.mticket.view.edittext.multiinput;

public interface MultiInputListener {
	void onNoFields();

	void onFieldsPresent();

	void onSubmit();

	void onComplete();

	void onIncomplete();
}
