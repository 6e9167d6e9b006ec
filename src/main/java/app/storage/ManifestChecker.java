package app.storage;

/**
 * Runs updateManifest as the work of an UpdateCheckTask.
 */
final class ManifestChecker implements UpdateCheck
{
    private ResourceManager manager;

    /**
     * Does the checking.
     * 
     * @return the result of {@link ResourceManager#updateManifest()}
     */
    public final boolean runCheck()
    {
        return this.manager.updateManifest();
    }

    ManifestChecker(final ResourceManager manager)
    {
        this.manager = manager;
    }
}
