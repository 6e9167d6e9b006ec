package app.storage;

import android.content.DialogInterface;

final class Field2SetListener implements DialogInterface.OnClickListener {

    private Choice choice;
    private ChoiceField owner;

    /**
     * Creates a {@link Field2SetListener} being invoked when the user
     * has tapped the "set" button. The field input of the selected choice is checked
     * (length validation, pattern validation) before it is taken over.
     *
     * @param owner The owner of this listener. Its {@link ChoiceField#setChoice(Choice)} is called
     *              with the choice once the input is valid
     * @param choice The choice whose field input is edited
     */
    Field2SetListener(ChoiceField owner, Choice choice) {
        this.owner = owner;
        this.choice = choice;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        String value = owner.input.getText().toString();
        // A length of 0 means no limit. With a length of 5, "12345" is accepted but "123456" is
        // not.
        if (choice.getField().getLength() == 0 || value.length() <= choice.getField().getLength()) {
            final String pattern = choice.getField().getPattern();
            // An empty or missing pattern skips the check. Otherwise the whole input must match.
            // On failure the error is shown and the dialog stays open.
            if (pattern == null || pattern.length() <= 0 ||
                    PhpPatternCompiler.compile(pattern).matcher(value).matches()) {
                choice.setSelectedFieldValue(value);
                owner.setChoice(choice);
                dialog.dismiss();
            } else {
                owner.errorView.setText(StringResources.field2_no_regex_match);
            }
        } else {
            owner.errorView.setText(StringResources.field2_too_long);
        }
    }
}
