/*
 * Turns a one-letter level code into a level number, then sends the second argument, converted to
 * a string, to the matching Logger method; the call returns NULL.
 */
package com.google.android.gms.functions;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Writes a message to the log at the level given by the first argument.
 */
@SuppressWarnings("WeakerAccess")
public class LogFunction extends BaseFunction {

	@Override
	protected TypedValue<?> doExecute(EvaluationContext context, TypedValue<?>... args) {
		Preconditions.checkArgument(args != null);
		Preconditions.checkArgument(args.length == 2);
		Preconditions.checkArgument(args[0] instanceof StringValue);
		String logMessage = ValueUtils.asString(args[1]);
		int logLevel = 0;
		String level = (String) ((StringValue) args[0]).getValue();
		// Level codes are case-sensitive: "e" is error, "i" info, "v" verbose and "w" warn, while
		// "E" or "d" fall through to -1.
		switch (level) {
		case "e":
			logLevel = 0;
			break;
		case "i":
			logLevel = 1;
			break;
		case "v":
			logLevel = 2;
			break;
		case "w":
			logLevel = 3;
			break;
		default:
			// -1 makes the second switch throw, so an unknown level writes no log line.
			logLevel = -1;
		}

		switch (logLevel) {
		case 0:
			Logger.error(logMessage);
			break;
		case 1:
			Logger.info(logMessage);
			break;
		case 2:
			Logger.verbose(logMessage);
			break;
		case 3:
			Logger.warn(logMessage);
			break;
		default:
			String invalidLevel = String.valueOf((String) ((StringValue) args[0]).getValue());
			// A level of "x" gives "Invalid logging level: x", and an empty level gives just the
			// prefix.
			throw new IllegalArgumentException(String.valueOf(invalidLevel).length() != 0 ? "Invalid logging level: ".concat(String.valueOf(invalidLevel)) : new String("Invalid logging level: "));
		}

		return ValueConstants.NULL;
	}
}
