/*
 * Loads a constant of 32 bits or fewer into a register. bindValue sets constValue from the typed
 * value, from the backup value, or by parsing params[1] as decimal or hex text. execute then
 * reinterprets the value between int and float when the destination's recorded type asks for the
 * other form, stores it, and records its type.
 */
package com.bytedance.moss.instruction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.moss.util.ValueConverter;

import java.util.Map;

public final class ConstNarrowInstruction extends ConstInstruction {
    public ConstNarrowInstruction(String str) {
        super(str);
    }

    @Override
    public final int execute(@NonNull Object[] objArr, @NonNull Object[] objArr2, @NonNull Map<String, String> map) {
        // The type already recorded for the destination decides the conversion; a missing or empty
        // entry leaves constValue as bound.
        String str = map.get(this.params.get(0));
        if (!TextUtils.isEmpty(str)) {
            char c = 65535;
            // c becomes 0 for "float", 1 for "int", and stays 65535 for any other type, which
            // skips conversion; the hash code only filters before equals confirms the match.
            int hashCode = str.hashCode();
            if (hashCode != 104431) {
                if (hashCode == 97526364 && str.equals("float")) {
                    c = 0;
                }
            } else if (str.equals("int")) {
                c = 1;
            }
            if (c != 0) {
                // Conversions assign constValue itself, so the converted value persists for later
                // executions of this same instruction.
                if (c == 1 && (this.constValue instanceof Float)) {
                    this.constValue = Integer.valueOf(ValueConverter.fixIntFromFloat(((Float) this.constValue).floatValue(), "ConstBelow32"));
                }
            } else if (this.constValue instanceof Integer) {
                this.constValue = Float.valueOf(ValueConverter.fixFloatFromInt(((Integer) this.constValue).intValue(), "ConstBelow32"));
            }
        }
        storeResult(this.constValue, objArr, objArr2);
        recordParamType(this.constValue, map);
        return nextIndex();
    }

    @Override
    protected final void bindValue(@NonNull String str, @NonNull String str2) throws Exception {
        if (!TextUtils.isEmpty(str)) {
            setValueByType(str);
        } else if (!TextUtils.isEmpty(str2)) {
            setBackupValue(str2);
        } else {
            String str3 = this.params.get(1);
            // The literal "0x0" is bound as a Byte, not an Integer.
            if ("0x0".equals(str3)) {
                this.constValue = (byte) 0;
                return;
            }
            // Drops a trailing long suffix, so "0x10L" becomes "0x10" and then 16.
            if (str3.endsWith("L") || str3.endsWith("l")) {
                str3 = str3.substring(0, str3.length() - 1);
            }
            // Only "0x" is removed, so "-0x1" parses in base 16 as -1. Hex text above 7fffffff,
            // such as "0xffffffff", makes Integer.parseInt throw NumberFormatException out of
            // bindValue.
            if (str3.contains("0x")) {
                this.constValue = Integer.valueOf(Integer.parseInt(str3.replace("0x", ""), 16));
            } else {
                this.constValue = Integer.valueOf(Integer.parseInt(str3));
            }
        }
    }
}
