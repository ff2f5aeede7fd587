/*
 * Parses its one string argument as JSON, takes the first element of the outer array as an
 * instruction, and evaluates it as an expression in the caller's context; the mode decides whether
 * the result is kept.
 */
package com.google.android.gms.functions;

import com.google.android.gms.common.internal.Preconditions;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("WeakerAccess")
public class JsonPixieFunction extends BaseFunction {
	private final int mode;
	private final EvaluationContext scope;

	public JsonPixieFunction(int mode, EvaluationContext scope) {
		this.mode = mode;
		this.scope = scope;
	}

	@Override
	public TypedValue<?> doExecute(EvaluationContext context, TypedValue<?>... args) {
		TypedValue<?> result = ValueConstants.NULL;
		Preconditions.checkArgument(args != null);
		Preconditions.checkArgument(args.length == 1);
		Preconditions.checkArgument(args[0] instanceof StringValue);

		try {
			// The string must be an array whose first element is itself an array, as in [[...]];
			// anything else throws JSONException.
			JSONArray array = new JSONArray((String) ((StringValue) args[0]).getValue()).getJSONArray(0);
			Expression expression = JsonParser.toExpression((Object) array);
			// The expression's scope is fixed at construction, while evaluate gets the context of
			// each call.
			expression.setEvaluationContext(scope);
			result = expression.evaluate(context);
			// Mode 0 evaluates the instruction only for its side effects.
			switch (mode) {
			case 0:
				result = ValueConstants.NULL;
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			Logger.error("Unable to convert Custom Pixie to instruction", e);
			result = ValueConstants.NULL;
		}

		return result;
	}
}
