/*
 * Looks up the app's own package info and returns its version code as a number value; a failed
 * lookup is logged and gives NULL.
 */
package com.google.android.gms.functions;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Returns the application's version code.
 */
@SuppressWarnings("WeakerAccess")
public class AppVersionCodeFunction implements MacroFunction {
	private final Context context;

	/**
	 * @param context: The android application context for this AppVersionCodeFunction.
	 */
	public AppVersionCodeFunction(Context context) {
		this.context = Preconditions.checkNotNull(context);
	}

	@Override
	public TypedValue<?> execute(EvaluationContext context, TypedValue<?>... args) {
		Preconditions.checkArgument(args != null);
		Preconditions.checkArgument(args.length == 0);
		TypedValue<?> result;
		try {
			// The int version code is cast to double for NumberValue, so 42 becomes 42.0.
			result = new NumberValue((double) this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// String.valueOf turns a null package name or message into "null", so the log line can
			// always be built.
			String packageName = String.valueOf(this.context.getPackageName());
			String message = String.valueOf(e.getMessage());
			// The capacity is only a size hint; the two fixed fragments "Package name " and " not
			// found. " hold 13 and 12 characters, which gives the 25.
			Logger.error(new StringBuilder((packageName.length() + 25) + message.length()).append("Package name ").append(packageName).append(" not found. ").append(message).toString());
			result = ValueConstants.NULL;
		}
		return result;
	}
}
