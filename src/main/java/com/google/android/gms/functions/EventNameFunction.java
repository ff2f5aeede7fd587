/*
 * Reads the event name variable from the evaluation context given to each call, which must pass no
 * arguments.
 */
package com.google.android.gms.functions;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Returns the current event name from the evaluation context.
 */
@SuppressWarnings("WeakerAccess")
public class EventNameFunction implements MacroFunction {
	@Override
	public TypedValue<?> execute(EvaluationContext context, TypedValue<?>... args) {
		Preconditions.checkArgument(args != null);
		Preconditions.checkArgument(args.length == 0);
		// Checking contains first tells an absent key, reported as UNDEFINED, apart from a key
		// that is present.
		return context.contains("gtm.globals.eventName") ? context.get("gtm.globals.eventName") : ValueConstants.UNDEFINED;
	}
}
