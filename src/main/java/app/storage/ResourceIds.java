/*
 * Two integer constants; the one assigned in the static block is not a compile-time constant.
 */
package app.storage;

/**
 * Integer resource ids.
 */
@SuppressWarnings("javadoc")
public final class ResourceIds
{
	public static final int	cancel_button_image_alpha;
	public static final int	status_bar_notification_info_maxnum = 2131689478;

	static
	{
		cancel_button_image_alpha = 2131689474;
	}
}
