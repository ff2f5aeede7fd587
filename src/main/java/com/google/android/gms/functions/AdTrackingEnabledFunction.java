/*
 * Reports whether ad tracking is allowed by inverting the provider's limit-ad-tracking flag,
 * taking no arguments and returning a boolean value.
 */
package com.google.android.gms.functions;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

@SuppressWarnings("WeakerAccess")
public class AdTrackingEnabledFunction implements MacroFunction {

	private final AdInfoProvider idInfo;

	public AdTrackingEnabledFunction(Context context) {
		this(AdInfoProvider.getInstance(context));
	}

	/**
	 * Lets code in this package supply a provider directly instead of getting one from a context.
	 */
	AdTrackingEnabledFunction(AdInfoProvider idInfo) {
		this.idInfo = idInfo;
	}

	@Override
	public TypedValue<?> execute(EvaluationContext context, TypedValue<?>... args) {
		Preconditions.checkArgument(args != null);
		Preconditions.checkArgument(args.length == 0);
		// A limit flag of true yields false.
		return new BooleanValue(!idInfo.isLimitAdTrackingEnabled());
	}
}
