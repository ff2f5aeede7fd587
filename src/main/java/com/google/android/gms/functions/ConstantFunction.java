/*
 * Keeps one non-null value fixed at construction and hands back that same instance on each call
 * made with no arguments.
 */
package com.google.android.gms.functions;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Constant function. Always returns the same constant.
 */
@SuppressWarnings("WeakerAccess")
public class ConstantFunction implements MacroFunction {
	private final TypedValue<?> value;

	public ConstantFunction(TypedValue<?> value) {
		// A null value fails here at construction rather than on a later call.
		this.value = Preconditions.checkNotNull(value);
	}

	@Override
	public TypedValue<?> execute(EvaluationContext context, TypedValue<?>... args) {
		Preconditions.checkArgument(args != null);
		Preconditions.checkArgument(args.length == 0);
		return this.value;
	}
}
