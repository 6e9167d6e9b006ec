package app.storage;

/**
 * Adds nothing to AppConfigBase. Concrete subclasses must still supply getAppId.
 */
public abstract class AppConfig extends AppConfigBase {

}
