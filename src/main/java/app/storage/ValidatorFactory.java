/*
 * Builds form field validators from a JSON array of definitions, in array order. Each entry's
 * "type" string selects the validator class and which extra fields it reads, and every handled
 * entry also needs a "message" string. Entries whose type is absent or JSON null are skipped. An
 * unknown type throws JsonParseException, and a date that fails to parse is wrapped in one, so one
 * bad entry fails the whole call.
 */
package app.storage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class ValidatorFactory {

    /**
     * Creates a list of Validators based on the given json data.
     * @param formField the FormField which values will be validated
     * @param json the validator definitions to create the validators from
     * @return a list of Validators based on the given json data
     */
    public static List<Validator> createValidators(FormField formField, JsonArray json) {
        // The capacity is sized to the input; skipped entries leave the list shorter.
        List<Validator> result = new ArrayList<Validator>(json.size());

        // Iterate over each JsonElement inside the json JsonArray
        for (JsonElement validatorJson : json) {
            // A non-object array entry makes getAsJsonObject throw IllegalStateException, which is
            // not caught here.
            JsonObject validatorObject = validatorJson.getAsJsonObject();

            try {
                // Get each JsonObject from the JsonArray and get its "type" field
                String type = GsonProvider.isJsonNull(validatorObject.get("type")) ? null : validatorObject.get("type").getAsString();
                if (type == null) {
                    continue;
                }

                // Create the Validator instances based on the "type" field of the JsonObject
                Validator validator;
                // The message is read before dispatch; if it is missing, get returns null and this
                // line throws for every type.
                String message = validatorObject.get("message").getAsString();
                if ("required".equals(type)) {
                    validator = new NegationValidator(formField, message);
                }
                else if ("required_for_others".equals(type)) {
                    validator = new SwitchValidator(formField, message);
                }
                else if ("required_if".equals(type)) {
                    // The pattern goes through PhpPatternCompiler, so slash delimiters and i, s
                    // and m flags apply. "field" names the other field this entry depends on.
                    Pattern pattern = PhpPatternCompiler.compile(validatorObject.get("pattern").getAsString());
                    String field = validatorObject.get("field").getAsString();
                    validator = new RegexMismatchValidator(formField, message, pattern, field);
                }
                else if ("regexp".equals(type)) {
                    Pattern pattern = PhpPatternCompiler.compile(validatorObject.get("pattern").getAsString());
                    validator = new RegexValidator(formField, message, pattern);
                }
                else if ("min_length".equals(type)) {
                    // For min_length, max_length, min and max the value key equals the type;
                    // getAsInt throws on a non-numeric value.
                    int length = validatorObject.get("min_length").getAsInt();
                    validator = new MinLengthValidator(formField, message, length);
                }
                else if ("max_length".equals(type)) {
                    int length = validatorObject.get("max_length").getAsInt();
                    validator = new MaxLengthValidator(formField, message, length);
                }
                else if ("min".equals(type)) {
                    int min = validatorObject.get("min").getAsInt();
                    validator = new MinValueValidator(formField, message, min);
                }
                else if ("max".equals(type)) {
                    int max = validatorObject.get("max").getAsInt();
                    validator = new MaxValueValidator(formField, message, max);
                }
                else if ("min_date".equals(type)) {
                    // min_date reads its date from "min", and max_date reads it from "max". The
                    // type string is passed on so the single DateRangeValidator class can tell
                    // which bound it holds.
                    String dateString = validatorObject.get("min").getAsString();
                    Date minDate = DateValidator.DATE_FORMAT.parse(dateString);
                    validator = new DateRangeValidator(formField, type, message, minDate);
                }
                else if ("max_date".equals(type)) {
                    String dateString = validatorObject.get("max").getAsString();
                    Date maxDate = DateValidator.DATE_FORMAT.parse(dateString);
                    validator = new DateRangeValidator(formField, type, message, maxDate);
                }
                else if ("min_relative_date".equals(type)) {
                    // Relative dates are read as integers from "min_relative" and "max_relative".
                    int min = validatorObject.get("min_relative").getAsInt();
                    validator = new RelativeDateValidator(formField, type, message, min);
                }
                else if ("max_relative_date".equals(type)) {
                    int max = validatorObject.get("max_relative").getAsInt();
                    validator = new RelativeDateValidator(formField, type, message, max);
                }
                else if ("equal_to_field".equals(type)) {
                    String field = validatorObject.get("field").getAsString();
                    validator = new FieldEqualsValidator(formField, message, field);
                } else {
                    // Throwing here discards the validators already built for earlier entries.
                    throw new JsonParseException("unknown Validator type: " + type);
                }
                result.add(validator);
            }
            catch (ParseException e) {
                // Only ParseException from the date parsing is wrapped; other runtime exceptions
                // pass through unchanged.
                throw new JsonParseException(e);
            }
        }
        return result;
    }
}
