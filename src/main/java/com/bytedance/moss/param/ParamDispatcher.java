/*
 * Chooses a parameter processor from the method's order value and forwards both the argument
 * layout and the return-value conversion to it.
 */
package com.bytedance.moss.param;

import com.bytedance.moss.MossLogger;
import com.bytedance.moss.executor.model.MethodInfo;

public final class ParamDispatcher {
	private ParamProcessor processor;

	public ParamDispatcher(MethodInfo minfo) {
		// Order 0 uses the colon-named layout and orders 1 and 2 the five-entry packed layout; any
		// other value only logs, leaving processor null.
		switch (minfo.order) {
			case 0:
				processor = new NormalParamProcessor();
				break;
			case 1:
			case 2:
				processor = new InlineParamProcessor();
				break;
			default:
				MossLogger.debug("MossLog", "illegal methodType：" + minfo.order);
		}
	}

	public final boolean processParams(Object[] args, String methodName, Object[] p, Class[] paramTypes, Class returnType) {
		// Returns the processor's result, so this returns false when processing fails.
		return processor.processParams(args, methodName, p, paramTypes, returnType);
	}

	public final Object convertReturnValue(Object retObj) {
		return processor.convertReturnValue(retObj);
	}
}
