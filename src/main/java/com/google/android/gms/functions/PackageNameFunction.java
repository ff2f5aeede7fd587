package com.google.android.gms.functions;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Returns the application's package name.
 */
@SuppressWarnings("WeakerAccess")
public class PackageNameFunction implements MacroFunction {
	private final Context context;

	/**
	 * @param context: The android application context for this PackageNameFunction.
	 */
	public PackageNameFunction(Context context) {
		this.context = context;
	}

	@Override
	public TypedValue<?> execute(EvaluationContext context, TypedValue<?>... args) {
		Preconditions.checkArgument(args != null);
		Preconditions.checkArgument(args.length == 0);
		// Uses the context from the constructor, not the evaluation context parameter.
		return new StringValue(this.context.getPackageName());
	}
}
