/*
 * Loads the class named by params[1] with Class.forName and stores the Class object in the
 * destination register. When the lookup throws ClassNotFoundException, the error is logged and
 * passed to ErrorCollector, null is stored instead, and execution still moves to nextIndex().
 */
package com.bytedance.moss.instruction;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bytedance.moss.ErrorCollector;
import com.bytedance.moss.MossLogger;

import java.util.Map;

public final class ConstClassInstruction extends BaseInstruction {
    public ConstClassInstruction(String str) {
        super(str);
    }

    @Override
    public final int execute(@NonNull Object[] objArr, @NonNull Object[] objArr2, @NonNull Map<String, String> map) {
        Class<?> cls;
        try {
            cls = Class.forName(this.params.get(1));
            if (cls != null) {
                // cls.getClass() is the class of a Class object, so the type recorded here is
                // "java.lang.Class".
                putEntry(this.params.get(0), cls.getClass().getCanonicalName(), map);
            }
        } catch (ClassNotFoundException e) {
            cls = null;
            MossLogger.error("MossLog", "ConstClass Exception:%s;->Exception:%s", toString(), Log.getStackTraceString(e));
            String str = "instructionInfo:" + toString();
            ErrorCollector.getInstance().record("location-> className:ConstClass;MethodName:invoke;lineNo:30", str, e);
        }
        // Runs on both paths, so the register receives null after a failed lookup.
        storeResult(cls, objArr, objArr2);
        return nextIndex();
    }
}
