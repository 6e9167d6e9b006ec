/*
 * Wraps another drawable constant state so that each drawable it creates is a WrapperDrawable
 * around the delegate's new drawable. Theme support and changing configurations are reported by
 * the delegate.
 */
package app.storage;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

final class WrappedConstantState extends Drawable.ConstantState {

	private final Drawable.ConstantState delegate;

	public WrappedConstantState(Drawable.ConstantState state) {
		delegate = state;
	}

	@Override
	public final Drawable newDrawable() {
		WrapperDrawable drawable = new WrapperDrawable();
		drawable.wrapped = delegate.newDrawable();
		// The inner drawable gets the wrapper's callback object as its callback, the same in all
		// three newDrawable forms.
		drawable.wrapped.setCallback(drawable.callback);
		return drawable;
	}

	@Override
	public final Drawable newDrawable(Resources res) {
		WrapperDrawable drawable = new WrapperDrawable();
		drawable.wrapped = delegate.newDrawable(res);
		drawable.wrapped.setCallback(drawable.callback);
		return drawable;
	}

	@Override
	public final Drawable newDrawable(Resources res, Resources.Theme theme) {
		WrapperDrawable drawable = new WrapperDrawable();
		drawable.wrapped = delegate.newDrawable(res, theme);
		drawable.wrapped.setCallback(drawable.callback);
		return drawable;
	}

	@Override
	public final boolean canApplyTheme() {
		return delegate.canApplyTheme();
	}

	@Override
	public final int getChangingConfigurations() {
		return delegate.getChangingConfigurations();
	}
}
