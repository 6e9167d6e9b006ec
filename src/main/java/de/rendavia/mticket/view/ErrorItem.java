package de.rendavia.mticket.view;

import app.storage.FormField;
import app.storage.GraphicTextChecker;
import de.rendavia.mticket.model.correction.ValidationError;

import java.util.List;

public class ErrorItem {

	private FormField viewBlock;
	private ValidationError error;

	/**
	 * Without a field the formatted line shows only the message, with no label.
	 */
	public ErrorItem(final ValidationError error) {
		this(null, error);
	}

	public ErrorItem(final FormField viewBlock, final ValidationError error) {
		this.viewBlock = viewBlock;
		this.error = error;
	}
	
	/**
	 * Format the errors given, one per line. The label of the field an error belongs to
	 * is only included if it contains graphic characters.
	 */
	public static String formatErrors(final List<ErrorItem> errors) {
		// An empty list returns early. Trimming the final newline would otherwise call
		// setLength(-1) and throw.
		if (errors.size() <= 0) {
			return "";
		}
		StringBuilder errorText = new StringBuilder();
		for (ErrorItem it : errors) {
			// Only add the label that the error belongs to if it contains graphic characters.
			if (it.viewBlock != null) {
				String label = it.viewBlock.getFieldModel().getLabel();
				if (GraphicTextChecker.isGraphic(label)) {
					errorText.append(label).append(": ");
				}
			}
			// Every line ends with a newline, and the final one is cut off afterwards. For
			// example, two errors give "Label: msg1\nmsg2".
			errorText.append(it.error.getErrorMessage()).append("\n");
		}
		// Remove last newline
		errorText.setLength(errorText.length() - 1);
		return errorText.toString();
	}

	@Override
	public String toString() {
		return ErrorItem.class.getSimpleName() + "{"
				+ "viewType=" + viewBlock
				+ " error=" + error
				+ "}";
	}
}
