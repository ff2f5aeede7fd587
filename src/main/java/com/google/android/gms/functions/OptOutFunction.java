package com.google.android.gms.functions;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Calls setOptOut(false) on the provided container.
 */
@SuppressWarnings("WeakerAccess")
public class OptOutFunction extends BaseFunction {
	private final ContainerManager.ContainerProvider container;

	/**
	 * @param context          The android application context.
	 * @param container        The provider of the container to update.
	 */
	public OptOutFunction(Context context, ContainerManager.ContainerProvider container) {
		this.container = container;
	}

	@Override
	protected TypedValue<?> doExecute(EvaluationContext context, TypedValue<?>... args) {
		Preconditions.checkArgument(args != null);
		Preconditions.checkArgument(args.length == 0);
		// The flag is always set to false here, regardless of any argument, so the function takes
		// none.
		container.getContainer().setOptOut(false);
		return ValueConstants.NULL;
	}
}
