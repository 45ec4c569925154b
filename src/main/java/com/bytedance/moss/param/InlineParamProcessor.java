package com.bytedance.moss.param;

import android.util.Log;

import com.bytedance.moss.MossLogger;

public final class InlineParamProcessor extends ParamProcessor {

	/**
	 * objects must hold exactly five entries: receiver, virtual flag, arguments, argument types,
	 * return type; otherwise this returns false.
	 */
	@Override
	public final boolean processParams(Object[] args, String methodName, Object[] objects, Class[] types, Class returnType) {
		try {
			if (objects.length == 5 && types.length == 5) {
				boolean isStatic;
				// The flag says virtual (InlineProxy packs it as Byte 1 or 0) and may be a Boolean;
				// only a virtual call carries a receiver.
				if (objects[1] instanceof Boolean) {
					isStatic = !(boolean) objects[1];
				} else if (objects[1] instanceof Byte && (byte) objects[1] == 1) {
					isStatic = false;
				} else {
					isStatic = true;
				}
				MossLogger.debug("MossLog", "methodName:" + methodName + " isStatic:" + isStatic);
				int start = isStatic ? 0 : 1;
				if (!isStatic) args[0] = objects[0];
				Object[] paramsObj = (Object[]) objects[2];
				Class[] paramsType = (Class[]) objects[3];
				this.returnType = (Class) objects[4];
				for (int i = 0; i < paramsObj.length; i++) {
					args[start] = paramsObj[i];
					MossLogger.debug("MossLog", "p" + start + "= " + args[start]);
					// long and double take two slots, e.g. instance args (int, long, int) land at
					// 1, 2 and 4.
					start += (paramsType[i] != long.class && paramsType[i] != double.class) ? 1 : 2;
				}
				return true;
			} else {
				MossLogger.error("MossLog", "inlinMethodProxy params length error:" + methodName);
				return false;
			}
		} catch (Exception e) {
			MossLogger.error("MossLog", "InlineParamProcessor failed:" + Log.getStackTraceString(e));
			return false;
		}
	}
}
