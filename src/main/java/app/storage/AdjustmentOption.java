package app.storage;

/**
 * One selectable option of a settings row: the stored value, the label shown and an optional icon
 * resource path.
 */
public final class AdjustmentOption
{
    public final String value;
    public final String label;
    public final String iconPath;

    public AdjustmentOption(String value, String label, String iconPath)
    {
        this.value = value;
        this.label = label;
        this.iconPath = iconPath;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
