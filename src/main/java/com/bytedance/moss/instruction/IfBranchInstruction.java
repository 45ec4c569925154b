/*
 * Evaluates a conditional branch. One or two operands are resolved and converted to int, then
 * compared according to the opcode name. execute returns getJumpOffset() when the condition holds
 * and nextIndex() otherwise. The two-operand forms compare two registers, and the z-suffixed forms
 * compare the first operand with zero. For if-eqz and if-nez, conversion also consults the type
 * map, so a register typed as an object tests only for null.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import com.bytedance.moss.util.ValueConverter;

import java.util.Map;

public final class IfBranchInstruction extends JumpInstruction {
    public IfBranchInstruction(String str) {
        super(str);
    }

    @Override
    public final int execute(@NonNull Object[] objArr, @NonNull Object[] objArr2, @NonNull Map<String, String> map) {
        Object[] resolveParams = resolveParams(objArr, objArr2);
        int i3 = resolveOperand(this.name, resolveParams[0], this.params.get(0), map);
        // Single-operand forms set the second value to -1, and none of the z cases read it.
        int resolveOperand = resolveParams.length == 2 ? resolveOperand(this.name, resolveParams[1], this.params.get(1), map) : -1;
        boolean z = false;
        // A name not listed here leaves z false, so execution falls through to nextIndex().
        switch (this.name) {
            case "if-eq":
                if (i3 == resolveOperand) {
                    z = true;
                }
                break;
            case "if-eqz":
                if (i3 == 0) {
                    z = true;
                }
                break;
            case "if-ne":
                if (i3 != resolveOperand) {
                    z = true;
                }
                break;
            case "if-nez":
                if (i3 != 0) {
                    z = true;
                }
                break;
            case "if-lt":
                if (i3 < resolveOperand) {
                    z = true;
                }
                break;
            case "if-ltz":
                if (i3 < 0) {
                    z = true;
                }
                break;
            case "if-ge":
                if (i3 >= resolveOperand) {
                    z = true;
                }
                break;
            case "if-gez":
                if (i3 >= 0) {
                    z = true;
                }
                break;
            case "if-gt":
                if (i3 > resolveOperand) {
                    z = true;
                }
                break;
            case "if-gtz":
                if (i3 > 0) {
                    z = true;
                }
                break;
            case "if-le":
                if (i3 <= resolveOperand) {
                    z = true;
                }
                break;
            case "if-lez":
                if (i3 <= 0) {
                    z = true;
                }
                break;
        }
        if (z) {
            return getJumpOffset();
        }
        return nextIndex();
    }

    /**
     * Only if-eqz and if-nez use the type-aware conversion; every ordered or two-register
     * comparison uses plain toInt.
     */
    private static int resolveOperand(String str, Object obj, String str2, Map<String, String> map) {
        if ("if-eqz".equals(str) || "if-nez".equals(str)) {
            return coerceToType(obj, str2, map);
        }
        return toInt(obj);
    }

    // When the register is typed as an object or boxed type, only its nullness counts.
    private static int coerceToType(Object obj, String str, Map<String, String> map) {
        // For example, Integer 0 in a register recorded as "java.lang.Integer" yields 1, so if-eqz
        // does not jump; the same value recorded as "int" yields 0, and the branch is taken.
        String str2 = map.get(str);
        if (obj instanceof Integer) {
            if ("java.lang.Object".equals(str2) || "java.lang.Integer".equals(str2)) {
                // obj has passed instanceof here, so it is non-null and this returns 1.
                return obj == null ? 0 : 1;
            }
            return ((Integer) obj).intValue();
        } else if (obj instanceof Float) {
            if ("java.lang.Object".equals(str2) || "java.lang.Float".equals(str2)) {
                return obj == null ? 0 : 1;
            }
            // A float in a primitive-typed register is converted through fixIntFromFloat, not
            // cast.
            return ValueConverter.fixIntFromFloat(((Float) obj).floatValue(), "CommonIf:convertNeedRecognizeNull");
        } else if (obj instanceof Byte) {
            if ("java.lang.Object".equals(str2) || "java.lang.Byte".equals(str2)) {
                return obj == null ? 0 : 1;
            }
            return ((Byte) obj).byteValue();
        } else if (obj instanceof Short) {
            if ("java.lang.Object".equals(str2) || "java.lang.Short".equals(str2)) {
                return obj == null ? 0 : 1;
            }
            return ((Short) obj).shortValue();
        } else if (obj instanceof Character) {
            if ("java.lang.Object".equals(str2) || "java.lang.Character".equals(str2)) {
                return obj == null ? 0 : 1;
            }
            return ((Character) obj).charValue();
        } else if (!(obj instanceof Boolean)) {
            // Any other object, such as a String, yields 1, and null yields 0, so if-eqz on null
            // jumps.
            return obj == null ? 0 : 1;
        } else {
            if ("java.lang.Object".equals(str2) || "java.lang.Boolean".equals(str2)) {
                return obj == null ? 0 : 1;
            }
            return ((Boolean) obj).booleanValue() ? 1 : 0;
        }
    }

    /**
     * Boxed numbers and chars give their numeric value, Boolean gives 1 or 0, other objects give
     * 1, and null gives 0; for example, if-lt with 'A' and Integer 66 compares 65 with 66 and
     * jumps.
     */
    private static int toInt(Object obj) {
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        if (obj instanceof Float) {
            return ValueConverter.fixIntFromFloat(((Float) obj).floatValue(), "CommonIf:convertNoNeedRecognizeNull");
        }
        if (obj instanceof Byte) {
            return ((Byte) obj).byteValue();
        }
        if (obj instanceof Short) {
            return ((Short) obj).shortValue();
        }
        if (obj instanceof Character) {
            return ((Character) obj).charValue();
        }
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue() ? 1 : 0;
        }
        return obj == null ? 0 : 1;
    }
}
