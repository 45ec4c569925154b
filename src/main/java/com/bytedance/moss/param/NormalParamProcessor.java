/*
 * Lays out a call's arguments in a register array, with long and double each taking two slots; for
 * an instance call the receiver, carried as the last element of p, goes into slot 0.
 */
package com.bytedance.moss.param;

import android.util.Log;

import com.bytedance.moss.MossLogger;

public final class NormalParamProcessor extends ParamProcessor {

	@Override
	public final boolean processParams(Object[] args, String methodName, Object[] p, Class[] paramTypes, Class returnType) {
		try {
			String[] members = methodName.split(":");
			int index = 0;
			// Only a third colon-separated field equal to exactly "false" means an instance call;
			// a name with fewer than three fields throws, so this returns false.
			boolean isStatic = !members[2].equals("false");
			if (!isStatic) {
				args[index++] = p[p.length - 1];
			}
			for (int i = 0; i < p.length - (isStatic ? 0 : 1); i++) {
				args[index] = p[i];
				index += (paramTypes[i] != long.class && paramTypes[i] != double.class) ? 1 : 2;
			}
			this.returnType = returnType;
		} catch (Exception e) {
			MossLogger.error("MossLog", "NormalParamProcessor failed:" + Log.getStackTraceString(e));
			return false;
		}
		return true;
	}
}
