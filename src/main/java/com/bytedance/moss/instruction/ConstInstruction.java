/*
 * Parses a constant-loading instruction: the first operand names the destination register, the
 * second holds the literal, and an optional third gives a backup form. parseJson reads the
 * operands, takes the type name from "b_p" and hands both to the subclass's bindValue, which can
 * use setValueByType or setBackupValue to fill constValue. recordParamType maps a boxed value back
 * to a primitive type name for the destination register.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONObject;

import com.bytedance.moss.util.ValueParser;

/**
 * Base for const instructions; subclasses bind the constant value with its concrete type.
 */
public abstract class ConstInstruction extends BaseInstruction {
    protected Object constValue;

    public ConstInstruction(String name) {
        super(name);
    }

    @Override
    public final void parseJson(@NonNull JSONObject json1) throws Exception {
        super.parseJson(json1);
        String paramType = json1.getString("b_p");
        String backupParam = null;
        if (params.size() == 3)
            backupParam = params.get(2);
        bindValue(paramType, backupParam);
    }

    protected final void setValueByType(String paramType) {
        switch (paramType) {
            case "int":
                constValue = ValueParser.parseInt(params.get(1));
                break;
            case "byte":
                constValue = ValueParser.parseByte(params.get(1));
                break;
            case "short":
                constValue = ValueParser.parseShort(params.get(1));
                break;
            case "char":
                // char and boolean are read as ints: 65 becomes 'A', and a boolean is true only
                // for 1, so 2 gives false.
                constValue = (char) ValueParser.parseInt(params.get(1));
                break;
            case "boolean":
                constValue = ValueParser.parseInt(params.get(1)) == 1;
                break;
            case "float":
                constValue = ValueParser.parseFloatBits(params.get(1));
                break;
            case "long":
                constValue = ValueParser.parseLong(params.get(1));
                break;
            case "double":
                constValue = ValueParser.parseDoubleBits(params.get(1));
                break;
            // Any other type name is treated as a reference: a literal of 0 yields null, and any
            // other literal leaves constValue as it was.
            default:
                if (ValueParser.parseInt(params.get(1)) == 0) {
                    constValue = null;
                }
                break;
        }
    }

    protected final void setBackupValue(String backupParam) throws Exception {
        // The backup string only chooses float or double, and the value still comes from the
        // second operand: "1.5f" picks float, "1.5" picks double. A string with no dot that is
        // neither of the two names throws, and a null one throws NullPointerException at the
        // contains check.
        if ("Float.MAX_VALUE".equals(backupParam)) {
            constValue = ValueParser.parseFloatBits(params.get(1));
        } else if ("Double.MAX_VALUE".equals(backupParam)) {
            constValue = ValueParser.parseDoubleBits(params.get(1));
        } else if (backupParam.contains(".")) {
            if (backupParam.endsWith("f")) {
                constValue = ValueParser.parseFloatBits(params.get(1));
            } else {
                constValue = ValueParser.parseDoubleBits(params.get(1));
            }
        } else {
            throw new IllegalArgumentException("BaseConstInstruction" + "can't recognize backupParam：" + backupParam);
        }
    }

    /**
     * Only the eight boxed primitive classes add an entry; null or any other class, such as
     * String, leaves the map untouched.
     */
    protected final void recordParamType(Object object, Map<String, String> typeMap) {
        if (object == null) {
            return;
        }
        if (object.getClass() == null) {
            return;
        }
        String type = object.getClass().getCanonicalName();
        String register = this.params.get(0);

        switch (type) {
            case "java.lang.Byte":
                typeMap.put(register, "byte");
                break;
            case "java.lang.Short":
                typeMap.put(register, "short");
                break;
            case "java.lang.Integer":
                typeMap.put(register, "int");
                break;
            case "java.lang.Float":
                typeMap.put(register, "float");
                break;
            case "java.lang.Long":
                typeMap.put(register, "long");
                break;
            case "java.lang.Double":
                typeMap.put(register, "double");
                break;
            case "java.lang.Boolean":
                typeMap.put(register, "boolean");
                break;
            case "java.lang.Character":
                typeMap.put(register, "char");
                break;
            default:
                break;
        }
    }

    protected abstract void bindValue(@NonNull String paramType, @NonNull String backupValue) throws Exception;
}
