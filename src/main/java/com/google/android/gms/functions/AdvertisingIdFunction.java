/*
 * Returns the advertising ID from the ad info provider as a string value and takes no arguments.
 */
package com.google.android.gms.functions;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

@SuppressWarnings("WeakerAccess")
public class AdvertisingIdFunction implements MacroFunction {

	private final AdInfoProvider idInfo;

	public AdvertisingIdFunction(Context context) {
		this(AdInfoProvider.getInstance(context));
	}

	AdvertisingIdFunction(AdInfoProvider idInfo) {
		this.idInfo = idInfo;
	}

	@Override
	public TypedValue<?> execute(EvaluationContext context, TypedValue<?>... args) {
		Preconditions.checkArgument(args != null);
		Preconditions.checkArgument(args.length == 0);
		String id = idInfo.getId();
		// A missing ID becomes the NULL constant, not an empty string, so callers can tell no ID
		// apart from a blank one.
		if (id == null) {
			return ValueConstants.NULL;
		} else {
			return new StringValue(id);
		}
	}
}
