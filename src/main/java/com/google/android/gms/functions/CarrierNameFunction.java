/*
 * Asks the telephony service for the network operator name and returns it as a string value, or
 * NULL when the service or the name is missing; it takes no arguments.
 */
package com.google.android.gms.functions;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Returns the name of the current network operator.
 */
@SuppressWarnings("WeakerAccess")
public class CarrierNameFunction implements MacroFunction {
	private final Context context;

	public CarrierNameFunction(Context context) {
		this.context = Preconditions.checkNotNull(context);
	}

	@Override
	public TypedValue<?> execute(EvaluationContext context, TypedValue<?>... args) {
		Preconditions.checkArgument(args != null);
		Preconditions.checkArgument(args.length == 0);
		// The telephony service may be missing, giving NULL.
		TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		// NULL stays the result unless both the manager and the operator name are non-null.
		TypedValue<?> result = ValueConstants.NULL;
		if (telephonyManager != null) {
			// An empty operator name is not treated as missing and comes back as an empty string
			// value.
			String networkOperatorName = telephonyManager.getNetworkOperatorName();
			if (networkOperatorName != null) {
				result = new StringValue(networkOperatorName);
			}
		}
		return result;
	}
}
