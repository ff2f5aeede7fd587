/*
 * Looks up the app's own package info and returns its version name as a string value; a failed
 * lookup is logged and gives NULL.
 */
package com.google.android.gms.functions;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Returns the application's version name.
 */
@SuppressWarnings("WeakerAccess")
public class AppVersionNameFunction implements MacroFunction {
	private final Context context;

	/**
	 * @param context: The android application context for this AppVersionNameFunction.
	 */
	public AppVersionNameFunction(Context context) {
		this.context = Preconditions.checkNotNull(context);
	}

	@Override
	public TypedValue<?> execute(EvaluationContext context, TypedValue<?>... args) {
		Preconditions.checkArgument(args != null);
		Preconditions.checkArgument(args.length == 0);
		TypedValue<?> result;
		try {
			// On Android, versionName can be null when the manifest declares none, and it is
			// wrapped as it is.
			result = new StringValue(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			String packageName = String.valueOf(this.context.getPackageName());
			// This logs the exception's toString, which includes its class name, while the
			// version-code function logs only the message.
			String message = String.valueOf(e);
			Logger.error(new StringBuilder((packageName.length() + 25) + message.length()).append("Package name ").append(packageName).append(" not found. ").append(message).toString());
			result = ValueConstants.NULL;
		}
		return result;
	}
}
