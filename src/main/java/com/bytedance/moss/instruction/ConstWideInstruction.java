/*
 * Loads a 64-bit constant into a register. bindValue sets constValue from the typed value, from
 * the backup value, or by parsing params[1] as a decimal or hex long. execute swaps the value
 * between long and double when the destination's recorded type asks for the other form, stores it,
 * and records its type.
 */
package com.bytedance.moss.instruction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.moss.util.ValueConverter;

import java.util.Map;

public final class ConstWideInstruction extends ConstInstruction {
    public ConstWideInstruction(String str) {
        super(str);
    }

    @Override
    public final int execute(@NonNull Object[] objArr, @NonNull Object[] objArr2, @NonNull Map<String, String> map) {
        String str = map.get(this.params.get(0));
        if (!TextUtils.isEmpty(str)) {
            // c becomes 0 for "double", 1 for "long", and stays 65535 for any other type, which
            // leaves constValue unchanged.
            char c = 65535;
            int hashCode = str.hashCode();
            if (hashCode != -1325958191) {
                if (hashCode == 3327612 && str.equals("long")) {
                    c = 1;
                }
            } else if (str.equals("double")) {
                c = 0;
            }
            // The converted value replaces constValue, so it persists across repeated executions
            // of this instruction.
            if (c != 0) {
                if (c == 1 && (this.constValue instanceof Double)) {
                    this.constValue = Long.valueOf(ValueConverter.fixLongFromDouble(((Double) this.constValue).doubleValue(), "ConstWide"));
                }
            } else if (this.constValue instanceof Long) {
                this.constValue = Double.valueOf(ValueConverter.fixDoubleFromLong(((Long) this.constValue).longValue(), "ConstWide"));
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
            // Drops a trailing long suffix, so "0x10L" becomes the long 16.
            if (str3.endsWith("L") || str3.endsWith("l")) {
                str3 = str3.substring(0, str3.length() - 1);
            }
            // Unlike the narrow form, "0x0" has no special case and becomes Long 0. Hex text above
            // 7fffffffffffffff makes Long.parseLong throw NumberFormatException.
            if (str3.contains("0x")) {
                this.constValue = Long.valueOf(Long.parseLong(str3.replace("0x", ""), 16));
            } else {
                this.constValue = Long.valueOf(Long.parseLong(str3));
            }
        }
    }
}
