/*
 * Base class for form fields built from a LayoutFieldView's model. The constructor creates the
 * validators and asks the subclass for its view holder through createView. It also reads the
 * "visibleif" and "changeableif" rules from the model content and routes clicks on the root view
 * to bindData. setValue validates a pending value and then commits it with updateValue, which
 * rebinds the view and notifies the field view's listeners when the text changed. bindView's
 * viewType is how subclasses draw a value, an error or a colour refresh. populate and addToRequest
 * export the value.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.model.correction.Correction;
import de.rendavia.mticket.model.correction.DateCorrection;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.view.ErrorItem;
import de.rendavia.mticket.view.FieldEvent;
import de.rendavia.mticket.view.FieldKey;
import de.rendavia.mticket.view.FieldManager;
import de.rendavia.mticket.view.LayoutFieldView;

import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public abstract class FormField implements View.OnClickListener
{
  private static final String LOG_TAG = FormField.class.getSimpleName();

  /**
   * Read by bindView to choose between the primary and disabled text colours.
   */
  protected boolean enabled = true;
  private final LayoutFieldView fieldView;
  private ValidatorList validators;
  /**
   * The committed value. null means no value, and hasValue and addToRequest treat it that way.
   */
  private String value;
  /**
   * Non-null only while resolveValue is running. getEffectiveValue(true) returns it so that
   * validators can check a value before it is committed.
   */
  private String pendingValue;
  /**
   * Set by createWarning only while the field is visible, and cleared by clearError.
   */
  private String shownError;
  private final FieldViewHolder viewHolder;
  private boolean visibleFlag = true;
  private VisibilityRule visibilityRule;
  private Condition changeRule;
  /**
   * A flag changed only by markShown and markHidden. It is independent of the view's actual
   * visibility.
   */
  private boolean shown;
  private final View rootView;
  private FieldManager listener;

  /**
   * Constructor which initializes default values for the field
   */
  public FormField(LayoutFieldView view)
  {
    this(view, true);
  }

  /**
   * Validators are created before createView because subclasses such as CheckboxField call
   * setValue from createView, and setValue validates. The first setEnabledState call runs while
   * rootView is still null, so it only stores the flag.
   */
  public FormField(LayoutFieldView view, boolean enable)
  {
    setEnabledState(enable);
    this.fieldView = view;
    validators = createValidators();
    viewHolder = createView(LayoutInflater.from(view.getContext()), view.getFieldModel());
    // createView may return null. rootView is then null, and the detail setup, click listener,
    // focus settings and colour binding below are skipped.
    this.rootView = viewHolder != null ? viewHolder.getContainer() : null;

    if (viewHolder != null)
    {
      String desc = getHint();
      // TextUtils.isGraphic is false for whitespace-only text, so a hint of spaces hides the
      // detail line.
      if (desc != null && TextUtils.isGraphic(desc))
      {
        viewHolder.setDetail(desc);
        viewHolder.setDetailVisibility(View.VISIBLE);
      }
      else
      {
        viewHolder.setDetailVisibility(View.GONE);
      }
    }

    JsonElement jRule = view.getFieldModel().getContent().get("visibleif");
    if (!GsonProvider.isJsonNull(jRule))
    {
      // The deserializer is bound to this field, so the rule it builds can evaluate against this
      // field.
      Gson gson = new GsonBuilder().registerTypeAdapter(VisibilityRule.class, new VisibilityDeserializer(this)).create();

      visibilityRule = gson.fromJson(jRule, VisibilityRule.class);
    }
    else
    {
      visibilityRule = new ShowRule(this);
    }

    JsonElement changeIf = view.getFieldModel().getContent().get("changeableif");
    // Without a "changeableif" rule, AlwaysCondition is used.
    changeRule = !GsonProvider.isJsonNull(changeIf) ? GsonProvider.getGson().fromJson(changeIf, Condition.class) : new AlwaysCondition();

    updateVisibility();
    // Replaces the enabled state set from the enable argument with whether the field is
    // changeable.
    setEnabledState(isChangeable());

    if (rootView != null)
    {
      rootView.setOnClickListener(this);
    }

    if (viewHolder != null)
    {
      // Subclasses can override isFocusable, and CheckboxField's returns false, which makes the
      // field view unfocusable.
      view.setFocusable(isFocusable());
      view.setFocusableInTouchMode(isFocusable());
    }
  }

  /**
   * Returns the tag that will be used for the <code>Fragment</code> which is shown when clicking on the field.
   * 
   * @param clz
   *            The clazz that is supposed to be used for the <code>Fragment</code> that is started after clicking on
   *            the field.
   * @param tag
   *            A tag that describes the <code>Fragment</code>s functionality within the field.
   * 
   * @return The tag to be used for the <code>Fragment</code> which is started after clicking on the field.
   */
  public final String createTag(Class<? extends FormField> clz, String tag)
  {
    // Example: CheckboxField with sort index 3, request block "pay", name "terms" and tag "x"
    // gives "app.storage.CheckboxField/pid:3/blk:pay/field:terms/tag:x".
    return clz.getName() + "/pid:" + fieldView.getBlock().getBlock().getSortIndex() + "/blk:" + fieldView.getFieldModel().getRequestBlock() + "/field:"
        + fieldView.getFieldModel().getName() + "/tag:" + tag;
  }

  public void restoreState(Bundle savedInstanceState)
  {
  }

  public void saveState(Bundle outState)
  {
  }

  public VisibilityRule createVisibilityRule()
  {
    return new ShowRule(this);
  }

  public void loadValue()
  {
    // A changeable field starts from its default. A non-changeable one shows the model's "value"
    // entry and falls back to the default when that entry is missing or null.
    if (isChangeable())
    {
      setValueFromJson(getDefaultValue());
    }
    else
    {
      JsonElement jVal = fieldView.getFieldModel().getContent().get("value");
      if (!GsonProvider.isJsonNull(jVal))
      {
        setValueFromJson(jVal);
      }
      else
      {
        setValueFromJson(getDefaultValue());
      }
    }
  }

  public final boolean isVisibleRuleMet()
  {
    // A null rule counts as visible.
    return visibilityRule == null || visibilityRule.isVisible();
  }

  public final boolean isVisibleNow()
  {
    return visibleFlag && isVisibleRuleMet();
  }

  public final boolean isChangeable()
  {
    // A null rule counts as changeable.
    return changeRule == null || changeRule.evaluate();
  }

  /**
   * Returns if the field can get the focus. Per default this is true, if it is visible and changeable; but this may be
   * overridden by a sub-type.
   * 
   * @return if the field can get the focus.
   */
  public boolean isFocusable()
  {
    return isVisibleNow() && isChangeable();
  }

  public final boolean isRequired()
  {
    JsonElement jReq = fieldView.getFieldModel().getContent().get("required");

    // Uses the JSON text of the entry, so a boolean true counts as required, while the string
    // "true" becomes the quoted text and counts as not required. The two flags below follow the
    // same rule.
    return jReq != null && Boolean.valueOf(jReq.toString());
  }

  public boolean isSavedToFavourites()
  {
    JsonElement jReq = fieldView.getFieldModel().getContent().get("save_to_favourites");

    return jReq != null && Boolean.valueOf(jReq.toString());
  }

  /**
   * True for fields of a payment method that are not shown again once the method is stored, set
   * by the "hidden_when_stored" content entry.
   */
  public boolean isHiddenWhenStored()
  {
    JsonElement hidden = fieldView.getFieldModel().getContent().get("hidden_when_stored");

    return hidden != null && Boolean.valueOf(hidden.toString());
  }

  public void refreshVisibility()
  {
  }

  public void markShown()
  {
    shown = true;
  }

  public void markHidden()
  {
    shown = false;
  }

  public void onDestroyField()
  {
  }

  public final boolean isMarkedShown()
  {
    return shown;
  }

  public final void startFragment(Fragment fragment, String tag)
  {
	  // A bundle is created if the fragment has none. The FieldKey is added only when absent, so a
	  // key the caller has already set is kept.
	  Bundle args = fragment.getArguments();
    if (args == null)
    {
      args = new Bundle();
      fragment.setArguments(args);
    }
    if (!args.containsKey(BaseTickeosFragment.ARG_FIELD))
    {
      args.putParcelable(BaseTickeosFragment.ARG_FIELD, new FieldKey(fieldView));
    }
    fieldView.getHost().startFragment(fragment, tag);
  }

  public final void startActivityForResult(Intent intent, int requestCode)
  {
    // The host receives a FieldKey for this field view along with the request code.
    fieldView.getHost().startActivityForResult(intent, new FieldKey(fieldView), requestCode);
  } 

  public final BaseTickeosFragment getActivityHost()
  {
    return fieldView.getHost();
  }

  public final View getRootView()
  {
    return rootView;
  }

  public final LayoutFieldView getFieldView()
  {
    return this.fieldView;
  }

  public final LayoutField getFieldModel()
  {
    return fieldView.getFieldModel();
  }

  public final Context getContext()
  {
    return this.fieldView.getContext();
  }

  public final Resources getResources()
  {
    return this.fieldView.getContext().getResources();
  }

  public final ValidatorList getValidators()
  {
    return validators;
  }

  public String getValue()
  {
    return value;
  }

  public int getInputType()
  {
    return InputType.TYPE_NULL;
  }

  public FieldManager getView()
  {
    return null;
  }

  public boolean checkAndApply(boolean doFeedback, List<ErrorItem> errors)
  {
    // Validates the committed value, not a pending one. The result is true when there is an error.
    boolean hasResult = false;
    ValidationError result = buildValueModel(false);

    if (result != null)
    {
      hasResult = true;

      if (doFeedback)
      {
        // Only with feedback: the error is shown through createWarning. An ErrorItem is added only
        // for a hidden field, because createWarning returns null for a visible one.
        onValueChanged(result.getErrorMessage());
        ErrorItem item = createWarning(result);
        if (errors != null && item != null)
        {
          errors.add(item);
        }
      }
    }
    else
    {
      // A valid value clears any earlier error display and resets the validators.
      clearError();
    }

    return hasResult;
  }

  /**
   * Change the value of this field. If the value is not permitted, trigger an error.
   * 
   * @param newValue
   *            the new value of the field.
   */
  public void setValue(String newValue)
  {
    // A rejected value is never stored. Only onValueChanged hears about it, and the old value and
    // view remain.
    ValidationError result = resolveValue(newValue);

    if (result != null)
    {
      onValueChanged(result.getErrorMessage());
    }
    else
    {
      updateValue(newValue);
    }
  }

  public void setValueFromJson(JsonElement value)
  {
    if (GsonProvider.isJsonNull(value))
    {
      updateValue(null);
    }
    else
    {
      // Objects and arrays are stored as their JSON text and primitives as their string form. For
      // example, the primitive 5 becomes "5" and {"a":1} keeps its braces.
      if (value.isJsonObject() || value.isJsonArray())
      {
        updateValue(value.toString());
      }
      else
      {
        updateValue(value.getAsString());
      }
    }
  }

  public void updateValue(String newValue)
  {
    String oldValue = getValue();
    boolean sendUpdate;

    // Clears the correction label and the validation error before storing, so a new value never
    // shows an old message.
    hideError();
    clearError();
    this.value = newValue;
    // The view is rebound even when the value is unchanged.
    bindView(viewHolder, newValue, 1);
    // Listeners are notified only on a real change: null to null and "a" to "a" send nothing,
    // while null to "a" or "a" to null send an update.
    if (newValue == null)
    {
      sendUpdate = oldValue != null;
    }
    else
    {
      sendUpdate = !newValue.equals(oldValue);
    }

    if (sendUpdate)
    {
      fieldView.notifyListeners();
    }
  }

  /**
   * Resolves the given value of this field to gather a problem model.
   * 
   * @param newValue
   *            the value to check.
   * @return a problem model, if the value is not permitted.
   */
  private ValidationError resolveValue(String newValue)
  {
    try
    {
      // The finally block resets pendingValue, so outside this call getEffectiveValue(true)
      // returns null even when validation throws.
      pendingValue = newValue;

      return buildValueModel(true);
    }
    finally
    {
      pendingValue = null;
    }
  }

  /**
   * Build a problem model from the current state of this field.
   * 
   * @param pending
   *            <code>true</code>, if the pending value shall be used.
   * @return the problem model, if the value is not permitted.
   */
  private ValidationError buildValueModel(boolean pending)
  {
    // The validators receive this field and the pending flag. On failure, the error carries the
    // request block, the field name and the formatted validator message.
    if (validators.validate(this, pending))
    {
      return null;
    }
    else
    {
      String message = validators.formatMessage(this);

      ValidationError error = new ValidationError(fieldView.getFieldModel().getRequestBlock(), fieldView.getFieldModel().getName(), message);

      return error;
    }
  }

  public final String getEffectiveValue(boolean resolve)
  {
    return resolve ? pendingValue : getValue();
  }

  public ErrorItem createWarning(ValidationError error)
  {
    ErrorItem item = null;

    // A visible field shows the error inline and returns null. A hidden field returns an ErrorItem
    // so the caller can report it elsewhere.
    if (isVisibleNow())
    {
      // A non-null shownError is what hasAnyError treats as an error.
      shownError = error.getErrorMessage();
      bindView(viewHolder, error.getErrorMessage(), 2);
    }
    else
    {
      item = new ErrorItem(this, error);
    }

    return item;
  }

  public void onValueChanged(String message)
  {
  }

  public final String getShownError()
  {
    return this.shownError;
  }

  public void clearError()
  {
    // Resets the validators' failure state and refreshes the colours with viewType 0. Then it
    // clears the message on getViewHolder(), which a subclass may redirect to another holder.
    validators.reset();
    shownError = null;
    bindView(viewHolder, null, 0);

    FieldViewHolder holder = getViewHolder();
    if (holder != null)
    {
      holder.setMessage("");
      holder.setVisibility(android.view.View.GONE);
    }
  }

  public final boolean hasAnyError()
  {
    boolean failed = false;

    ValidatorList list = this.validators;
    Validator val;
    // Returns true as soon as one validator reports a failure.
    for (int i = 0; i < list.size(); i++)
    {
      val = list.get(i);
      if (val.isFailed())
      {
        failed = true;
        break;
      }
    }

    failed = failed || shownError != null;
    return failed;
  }

  protected final void updateVisibility()
  {
    if (rootView != null)
    {
      if (isVisibleNow())
      {
        rootView.setVisibility(View.VISIBLE);
      }
      else
      {
        rootView.setVisibility(View.GONE);
      }
    }
  }

  protected void setEnabledState(boolean enabled)
  {
    // Views are rebound only once a root view exists. During early construction only the flag is
    // stored.
    this.enabled = enabled;

    if (rootView != null)
    {
      rootView.setEnabled(enabled);
      bindView(viewHolder, null, 0);
    }
  }

  public final void updateEnabled(boolean modelValid)
  {
    // A true argument always disables the field. Otherwise the field is enabled only while
    // changeable.
    if (modelValid)
    {
      setEnabledState(false);
    }
    else
    {
      setEnabledState(isChangeable());
    }
  }

  public void addToRequest(Map<String, String> values, boolean savedFieldsOnly)
  {
    if (hasValue())
    {
      // Both the root view and the field view must be VISIBLE. With savedFieldsOnly,
      // "save_to_favourites" must also be true. The map key is the model's label, not its name,
      // and the value comes from getRequestValue.
      boolean add = rootView != null && (rootView.getVisibility() == View.VISIBLE) && (fieldView.getVisibility() == View.VISIBLE);

      if (savedFieldsOnly)
      {
        add = add && isSavedToFavourites();
      }

      if (add)
      {
        values.put(fieldView.getFieldModel().getLabel(), getRequestValue());
      }
    }
  }

  /**
   * Returns the value that shall be included into the request for this field.
   */
  protected String getRequestValue()
  {
    return this.value;
  }

  protected final String getFieldKey()
  {
    return fieldView.getFieldModel().getLabel();
  }

  public final boolean hasValue()
  {
    return this.value != null;
  }

  /**
   * Binds the view holder when the field is clicked.
   */
  @Override
  public void onClick(View v)
  {
    // A click hands the main view holder to the subclass's bindData.
    bindData(viewHolder);
  }

  protected abstract void bindData(FieldViewHolder holder);

  public FieldViewHolder getViewHolder()
  {
    return viewHolder;
  }

  /**
   * Creates a <code>FieldViewHolder</code> which is returned by <code>getViewHolder()</code>.
   * 
   * @param inflater
   *            <code>LayoutInflater</code> used to inflate the FieldViewHolder.
   * @param model
   *            the model of this field
   * 
   * @return A ViewHolder defining what the field will present itself to the user.
   */
  protected abstract FieldViewHolder createView(LayoutInflater inflater, LayoutField model);

  public abstract void populate(JsonObject target, boolean addSavedFieldsOnly, boolean manuallyEdited);

  protected ValidatorList createValidators()
  {
    ValidatorList list = new ValidatorList();

    try
    {
      // If the factory or the array conversion throws, the error is logged and no configured
      // validators are added.
      JsonElement jVal = fieldView.getFieldModel().getContent().get("validators");

      if (!GsonProvider.isJsonNull(jVal))
      {
        list.addAll(ValidatorFactory.createValidators(this, jVal.getAsJsonArray()));
      }
    }
    catch (Exception e)
    {
      LogUtils.logMessageWithThrowable(LOG_TAG, "Exception while initialising Validators", e);
    }

    if (isRequired())
    {
      Validator val = null;
      // val is non-null after the loop only when the loop broke on an exact NegationValidator
      // match; subclasses of it do not count. An empty list leaves val null, so a required message
      // validator is added.
      for (int i = 0; i < list.size(); i++)
      {
        val = list.get(i);
        if (val.getClass().equals(NegationValidator.class))
        {
          break;
        }
        val = null;
      }

      if (val == null)
      {
        String message = fieldView.getContext().getResources().getString(StringResources.field_required);
        list.add(new NegationValidator(this, message));
      }
    }

    return list;
  }

  protected JsonElement getDefaultValue()
  {
    JsonElement jDefault;
    LayoutField content = fieldView.getFieldModel();

    if (content.getContent().has("default"))
    {
      // An explicit JSON null "default" becomes Java null, not JsonNull. Without a "default"
      // entry, getDefaultText is used, or JsonNull when it returns null.
      jDefault = (content.getContent().get("default")).isJsonNull() ? null : content.getContent().get("default");
    }
    else
    {
      String defaultText = getDefaultText();
      jDefault = defaultText == null ? JsonNull.INSTANCE : new JsonPrimitive(defaultText);
    }

    return jDefault;
  }

  protected String getDefaultText()
  {
    return null;
  }

  protected String getHint()
  {
    return this.fieldView.getFieldModel().getDescription();
  }

  public final void putJsonValue(JsonObject target, String value)
  {
    // A null value is written as JSON null, not skipped.
    putJsonElement(target, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
  }

  public final void putJsonElement(JsonObject target, JsonElement element)
  {
    String reqBlock = fieldView.getFieldModel().getRequestBlock();

    // A field without a request block is not written to the target at all.
    if (reqBlock == null)
    {
      new StringBuilder("The field \"").append(getFieldName()).append("\" has no request_block");
    }
    else
    {
      // Nests the value as target[block][name]; for example, block "customer" and name "email"
      // give {"customer":{"email":...}}. An existing non-object under the block key fails the
      // cast, and the same name overwrites the earlier entry.
      JsonObject block = (JsonObject) target.get(reqBlock);
      if (block == null)
      {
        block = new JsonObject();
        target.add(reqBlock, block);
      }

      block.add(getFieldName(), element);
    }
  }

  public String getFieldName()
  {
    return fieldView.getFieldModel().getName();
  }

  /**
   * Binds the view related to the given ViewHolder with the given value.
   * 
   * @param holder
   * @param value
   * @param viewType
   *            1 shows a value, 2 shows an error, anything else only refreshes the colors.
   */
  protected void bindView(FieldViewHolder holder, String value, int viewType)
  {
    int mainColor = -1;

    // The base version dereferences holder, so a subclass with no view holder must override
    // bindView.
    if (enabled)
    {
      holder.getContainer().setEnabled(true);
      mainColor = android.R.attr.textColorPrimary;
    }
    else
    {
      holder.getContainer().setEnabled(false);
      mainColor = R.attr.tickeos_text_color_disabled;
    }

    if (viewType == 1)
    {
      holder.setValue(value);
      holder.setValueColor(ViewUtils.getThemeColor(fieldView.getContext(), mainColor));
      holder.setMessage(null);
      holder.setVisibility(android.view.View.GONE);
    }
    else if (viewType == 2)
    {
      holder.setTintColor(ViewUtils.getThemeColor(fieldView.getContext(), R.attr.tickeos_text_color_error));
      // Errors tint both the holder and the value text with the theme's error colour.
      holder.setValueColor(ViewUtils.getThemeColor(fieldView.getContext(), R.attr.tickeos_text_color_error));
      holder.setMessage(value);
      holder.setVisibility(android.view.View.VISIBLE);
    }
    else
    {
      holder.setValueColor(ViewUtils.getThemeColor(fieldView.getContext(), mainColor));
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
  }

  /**
   * Can be overridden by a sub-type. The default implementation returns <code>true</code>.
   * 
   * @return <code>true</code> per default
   */
  public boolean canLeave()
  {
    return true;
  }

  public boolean isEmpty(boolean includePendingValue)
  {
    String temp = getEffectiveValue(includePendingValue);

    // Whitespace-only text counts as empty, the same as null.
    return temp == null || temp.trim().length() <= 0;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder(this.getClass().getSimpleName());
    sb.append("{name=");
    sb.append(getFieldName());
    sb.append(" block=");
    sb.append(fieldView.getFieldModel().getRequestBlock());
    sb.append(" value=");
    sb.append(getValue());
    sb.append("}");

    return sb.toString();
  }

  /**
   * Focuses the next field and activates it, if it's a LayoutFieldView.
   */
  public final void focusNext()
  {
    // Needs a root view. The next focusable view below gets focus, and if it is a LayoutFieldView
    // its field is bound as if it had been clicked.
    View next = rootView.focusSearch(View.FOCUS_DOWN);
    if (next != null)
    {
      next.requestFocus();
      if (next instanceof LayoutFieldView)
      {
        LayoutFieldView field = (LayoutFieldView) next;
        FormField formfield = field.getViewType();
        formfield.bindData(formfield.getViewHolder());
      }
    }
  }

  public void handleEvent(Correction corr)
  {
    if (corr instanceof DateCorrection)
    {
      // A date correction replaces the value through updateValue, so validators do not check it.
      updateValue(((DateCorrection) corr).getCorrectedValue());
    }

    if (corr.hasPrintableMessage())
    {
      // The message goes to the holder's label, which is separate from the message area that
      // bindView uses for validation errors.
      showError(corr.getMessage());
    }
  }

  protected final void showError(CharSequence message)
  {
    if (viewHolder != null)
    {
      viewHolder.setLabel(message);
      viewHolder.setLabelVisibility(android.view.View.VISIBLE);
    }
  }

  protected final void hideError()
  {
    if (viewHolder != null)
    {
      viewHolder.setLabel("");
      viewHolder.setLabelVisibility(android.view.View.GONE);
    }
  }

  public final FieldManager getListener()
  {
    return listener;
  }

  public final void setListener(FieldManager listener)
  {
    this.listener = listener;
  }

  public final void notifyChange(FieldEvent event)
  {
    // Without a listener the event is dropped.
    if (listener != null)
    {
      listener.notifyFieldEvent(event);
    }
  }
}
