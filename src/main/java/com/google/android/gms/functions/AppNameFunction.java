package com.google.android.gms.functions;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Returns the application's label, or an empty string if it cannot be found.
 */
@SuppressWarnings("WeakerAccess")
public class AppNameFunction implements MacroFunction {
	private Context context;

	/**
	 * @param context: The android application context for this AppNameFunction.
	 */
	public AppNameFunction(Context context) {
		this.context = context;
	}

	@Override
	public TypedValue<?> execute(EvaluationContext context, TypedValue<?>... args) {
		Preconditions.checkArgument(args != null);
		Preconditions.checkArgument(args.length == 0);
		try {
			PackageManager packageManager = this.context.getPackageManager();
			// Flags 0 requests no extra data; only the label is needed.
			return new StringValue(packageManager.getApplicationLabel(packageManager.getApplicationInfo(this.context.getPackageName(), 0)).toString());
		} catch (PackageManager.NameNotFoundException e) {
			return new StringValue("");
		}
	}
}
