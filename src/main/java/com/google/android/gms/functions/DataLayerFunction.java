package com.google.android.gms.functions;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Reads a field from the conversion info stored under "_ldl" in the data layer,
 * provided its "conv" field matches the first argument.
 */
@SuppressWarnings("WeakerAccess")
public class DataLayerFunction extends BaseFunction {

	private final Context context;
	private final ContainerManager.ContainerProvider container;

	/**
	 * @param context:   The android application context.
	 * @param container: The provider of the container whose data layer is read.
	 */
	public DataLayerFunction(Context context, ContainerManager.ContainerProvider container) {
		this.context = Preconditions.checkNotNull(context);
		this.container = container;
	}

	@Override
	protected TypedValue<?> doExecute(EvaluationContext context, TypedValue<?>... args) {
		Preconditions.checkArgument(args != null);
		TypedValue<?> result;
		// Every failure path returns an empty string, never NULL.
		if (args.length == 0 || args[0] == ValueConstants.NULL) {
			result = new StringValue("");
		} else {
			Object storedInfo = this.container.getContainer().getDataLayer().get("_ldl");
			if (storedInfo == null) {
				result = new StringValue("");
			} else {
				TypedValue<?> rawInfo = ValueConverter.toTypedValue(storedInfo);
				if (!(rawInfo instanceof StringValue)) {
					result = new StringValue("");
				} else {
					String conversionInfo = (String) ((StringValue) rawInfo).getValue();
					// Extracts the "conv" field of the stored info; it is compared with the first
					// argument as a string.
					String conversionIdValue = StringUtils.extractField(conversionInfo, "conv");
					// A missing or mismatched conversion ID hides all fields, so only the matching
					// caller can read them.
					if (conversionIdValue == null || !conversionIdValue.equals(ValueUtils.asString(args[0]))) {
						result = new StringValue("");
					} else {
						// With no second argument, or a NULL one, the field name stays null and
						// extractField receives null.
						String fieldName = null;
						if (args.length > 1) {
							if (args[1] != ValueConstants.NULL) {
								fieldName = ValueUtils.asString(args[1]);
							}
						}
						String fieldValue = StringUtils.extractField(conversionInfo, fieldName);
						// A field absent from the info also yields an empty string.
						if (fieldValue != null) {
							result = new StringValue(fieldValue);
						} else {
							result = new StringValue("");
						}
					}
				}
			}
		}
		return result;
	}
}
