/*
 * Executes two-operand arithmetic, bitwise and shift operations on int, long, float and double
 * values, where the first operand is both input and destination. execute resolves both operands,
 * picks the operation by the instruction name, and converts the operands to the named type through
 * ValueConverter. It puts the result in the first slot and records the destination register's type
 * in the type map. storeResult then writes the value into the local or argument register named by
 * the first operand, and the next instruction index is returned.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.Map;

import com.bytedance.moss.util.ValueConverter;

/**
 * Binary operation in 2addr form: arg[0] = arg[0] op arg[1].
 */
public final class Binary2AddrInstruction extends BaseInstruction {

    public Binary2AddrInstruction(String name) {
        super(name);
    }

    @Override
    public final int execute(@NonNull Object[] invokeArgs, @NonNull Object[] localVariables, @NonNull Map<String, String> typeMap) {
        // args is a new array, so writing args[0] below has no effect on the registers until
        // storeResult runs at the end.
        Object[] args = resolveParams(invokeArgs, localVariables);
        switch (name) {
            // Int arithmetic wraps on overflow as in Java: Integer.MAX_VALUE plus 1 gives
            // Integer.MIN_VALUE.
            case "add-int/2addr":
                int intResult = ValueConverter.toInt(args[0]) + ValueConverter.toInt(args[1]);
                args[0] = intResult;
                // The type entry is keyed by the destination operand string, such as "v2", and
                // replaces any earlier type recorded for that register.
                putEntry(params.get(0), "int", typeMap);
                break;
            case "sub-int/2addr":
                intResult = ValueConverter.toInt(args[0]) - ValueConverter.toInt(args[1]);
                args[0] = intResult;
                putEntry(params.get(0), "int", typeMap);
                break;
            case "mul-int/2addr":
                intResult = ValueConverter.toInt(args[0]) * ValueConverter.toInt(args[1]);
                args[0] = intResult;
                putEntry(params.get(0), "int", typeMap);
                break;
            // Division by an int zero throws ArithmeticException, which leaves the destination
            // register and the type map untouched.
            case "div-int/2addr":
                intResult = ValueConverter.toInt(args[0]) / ValueConverter.toInt(args[1]);
                args[0] = intResult;
                putEntry(params.get(0), "int", typeMap);
                break;
            // The remainder takes the sign of the dividend: -7 rem 3 gives -1.
            case "rem-int/2addr":
                intResult = ValueConverter.toInt(args[0]) % ValueConverter.toInt(args[1]);
                args[0] = intResult;
                putEntry(params.get(0), "int", typeMap);
                break;
            case "and-int/2addr":
                intResult = ValueConverter.toInt(args[0]) & ValueConverter.toInt(args[1]);
                args[0] = intResult;
                putEntry(params.get(0), "int", typeMap);
                break;
            case "or-int/2addr":
                intResult = ValueConverter.toInt(args[0]) | ValueConverter.toInt(args[1]);
                args[0] = intResult;
                putEntry(params.get(0), "int", typeMap);
                break;
            case "xor-int/2addr":
                intResult = ValueConverter.toInt(args[0]) ^ ValueConverter.toInt(args[1]);
                args[0] = intResult;
                putEntry(params.get(0), "int", typeMap);
                break;
            // Java uses only the low five bits of the shift count, so shifting 1 by 33 gives 2.
            case "shl-int/2addr":
                intResult = ValueConverter.toInt(args[0]) << ValueConverter.toInt(args[1]);
                args[0] = intResult;
                putEntry(params.get(0), "int", typeMap);
                break;
            // shr keeps the sign bit and ushr fills with zeros: -8 shr 1 gives -4, while -8 ushr 1
            // gives 2147483644.
            case "shr-int/2addr":
                intResult = ValueConverter.toInt(args[0]) >> ValueConverter.toInt(args[1]);
                args[0] = intResult;
                putEntry(params.get(0), "int", typeMap);
                break;
            case "ushr-int/2addr":
                intResult = ValueConverter.toInt(args[0]) >>> ValueConverter.toInt(args[1]);
                args[0] = intResult;
                putEntry(params.get(0), "int", typeMap);
                break;
            case "add-long/2addr":
                long longResult = ValueConverter.toLong(args[0]) + ValueConverter.toLong(args[1]);
                args[0] = longResult;
                putEntry(params.get(0), "long", typeMap);
                break;
            case "sub-long/2addr":
                longResult = ValueConverter.toLong(args[0]) - ValueConverter.toLong(args[1]);
                args[0] = longResult;
                putEntry(params.get(0), "long", typeMap);
                break;
            case "mul-long/2addr":
                longResult = ValueConverter.toLong(args[0]) * ValueConverter.toLong(args[1]);
                args[0] = longResult;
                putEntry(params.get(0), "long", typeMap);
                break;
            // Long division by zero also throws ArithmeticException before anything is stored.
            case "div-long/2addr":
                longResult = ValueConverter.toLong(args[0]) / ValueConverter.toLong(args[1]);
                args[0] = longResult;
                putEntry(params.get(0), "long", typeMap);
                break;
            case "rem-long/2addr":
                longResult = ValueConverter.toLong(args[0]) % ValueConverter.toLong(args[1]);
                args[0] = longResult;
                putEntry(params.get(0), "long", typeMap);
                break;
            case "and-long/2addr":
                longResult = ValueConverter.toLong(args[0]) & ValueConverter.toLong(args[1]);
                args[0] = longResult;
                putEntry(params.get(0), "long", typeMap);
                break;
            case "or-long/2addr":
                longResult = ValueConverter.toLong(args[0]) | ValueConverter.toLong(args[1]);
                args[0] = longResult;
                putEntry(params.get(0), "long", typeMap);
                break;
            case "xor-long/2addr":
                longResult = ValueConverter.toLong(args[0]) ^ ValueConverter.toLong(args[1]);
                args[0] = longResult;
                putEntry(params.get(0), "long", typeMap);
                break;
            // The shift count is converted to long as well, and only its low six bits count, so
            // shifting 1L by 65 gives 2.
            case "shl-long/2addr":
                longResult = ValueConverter.toLong(args[0]) << ValueConverter.toLong(args[1]);
                args[0] = longResult;
                putEntry(params.get(0), "long", typeMap);
                break;
            case "shr-long/2addr":
                longResult = ValueConverter.toLong(args[0]) >> ValueConverter.toLong(args[1]);
                args[0] = longResult;
                putEntry(params.get(0), "long", typeMap);
                break;
            case "ushr-long/2addr":
                longResult = ValueConverter.toLong(args[0]) >>> ValueConverter.toLong(args[1]);
                args[0] = longResult;
                putEntry(params.get(0), "long", typeMap);
                break;
            case "add-float/2addr":
                float floatResult = ValueConverter.toFloat(args[0]) + ValueConverter.toFloat(args[1]);
                args[0] = floatResult;
                putEntry(params.get(0), "float", typeMap);
                break;
            case "sub-float/2addr":
                floatResult = ValueConverter.toFloat(args[0]) - ValueConverter.toFloat(args[1]);
                args[0] = floatResult;
                putEntry(params.get(0), "float", typeMap);
                break;
            case "mul-float/2addr":
                floatResult = ValueConverter.toFloat(args[0]) * ValueConverter.toFloat(args[1]);
                args[0] = floatResult;
                putEntry(params.get(0), "float", typeMap);
                break;
            // Float division by zero does not throw: 1f / 0f gives Infinity and 0f / 0f gives NaN.
            case "div-float/2addr":
                floatResult = ValueConverter.toFloat(args[0]) / ValueConverter.toFloat(args[1]);
                args[0] = floatResult;
                putEntry(params.get(0), "float", typeMap);
                break;
            // Float remainder keeps the dividend's sign and truncates the quotient: 5.5f rem 2f
            // gives 1.5f.
            case "rem-float/2addr":
                floatResult = ValueConverter.toFloat(args[0]) % ValueConverter.toFloat(args[1]);
                args[0] = floatResult;
                putEntry(params.get(0), "float", typeMap);
                break;
            // Double operations follow the same rules as the float ones, at double precision.
            case "add-double/2addr":
                double doubleResult = ValueConverter.toDouble(args[0]) + ValueConverter.toDouble(args[1]);
                args[0] = doubleResult;
                putEntry(params.get(0), "double", typeMap);
                break;
            case "sub-double/2addr":
                doubleResult = ValueConverter.toDouble(args[0]) - ValueConverter.toDouble(args[1]);
                args[0] = doubleResult;
                putEntry(params.get(0), "double", typeMap);
                break;
            case "mul-double/2addr":
                doubleResult = ValueConverter.toDouble(args[0]) * ValueConverter.toDouble(args[1]);
                args[0] = doubleResult;
                putEntry(params.get(0), "double", typeMap);
                break;
            case "div-double/2addr":
                doubleResult = ValueConverter.toDouble(args[0]) / ValueConverter.toDouble(args[1]);
                args[0] = doubleResult;
                putEntry(params.get(0), "double", typeMap);
                break;
            case "rem-double/2addr":
                doubleResult = ValueConverter.toDouble(args[0]) % ValueConverter.toDouble(args[1]);
                args[0] = doubleResult;
                putEntry(params.get(0), "double", typeMap);
                break;
            // An unrecognised name writes the first operand back unchanged and adds no type entry.
            default:
                break;
        }

        // Writes the result into the register named by the first operand; without this step the
        // computed value would be lost.
        storeResult(args[0], invokeArgs, localVariables);
        return nextIndex();
    }
}
