/*
 * Executes one integer arithmetic step whose second operand is a literal. It parses the literal
 * from params[2], resolves params[1] from the two register arrays and converts it to int, then
 * applies the operation chosen by the instruction name. The destination params[0] is tagged "int"
 * in the type map, the boxed result is written through storeResult, and execution continues at
 * nextIndex().
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import com.bytedance.moss.util.ValueConverter;
import com.bytedance.moss.util.ValueParser;

import java.util.Map;

public final class ArithmeticLitInstruction extends BaseInstruction {
    public ArithmeticLitInstruction(String str) {
        super(str);
    }

    @Override
    public final int execute(@NonNull Object[] objArr, @NonNull Object[] objArr2, @NonNull Map<String, String> map) {
        int i2;
        String str;
        // For the shift opcodes the literal is the shift distance, and for the rsub opcodes it is
        // the value the register is subtracted from.
        int parseInt = ValueParser.parseInt(this.params.get(2));
        // The register may hold any boxed value, so it goes through ValueConverter.toInt before
        // any operation and every branch below works on plain ints.
        int i3 = ValueConverter.toInt(ValueParser.resolveValue(this.params.get(1), objArr, objArr2));
        String str2 = this.name;
        // Maps the opcode name to an internal code, giving the lit8 and lit16 forms of each
        // operation adjacent codes (add 0 and 1, sub 2 and 3, and so on) so the second switch can
        // treat each pair as one case; any other name gets -1.
        switch (str2) {
            case "xor-int/lit16":
                i2 = 15;
                break;
            case "and-int/lit16":
                i2 = 11;
                break;
            case "div-int/lit8":
                i2 = 6;
                break;
            case "div-int/lit16":
                i2 = 7;
                break;
            case "or-int/lit16":
                i2 = 13;
                break;
            case "shl-int/lit16":
                i2 = 17;
                break;
            case "shr-int/lit16":
                i2 = 19;
                break;
            case "add-int/lit16":
                i2 = 1;
                break;
            case "mul-int/lit16":
                i2 = 5;
                break;
            case "rem-int/lit8":
                i2 = 8;
                break;
            case "rem-int/lit16":
                i2 = 9;
                break;
            case "ushr-int/lit16":
                i2 = 21;
                break;
            case "sub-int/lit16":
                i2 = 3;
                break;
            case "rsub-int/lit8":
                i2 = 23;
                break;
            // The 16-bit reverse subtract is matched as plain "rsub-int", with no /lit16 suffix.
            case "rsub-int":
                i2 = 22;
                break;
            case "ushr-int/lit8":
                i2 = 20;
                break;
            case "xor-int/lit8":
                i2 = 14;
                break;
            case "mul-int/lit8":
                i2 = 4;
                break;
            case "or-int/lit8":
                i2 = 12;
                break;
            case "shl-int/lit8":
                i2 = 16;
                break;
            case "shr-int/lit8":
                i2 = 18;
                break;
            case "add-int/lit8":
                i2 = 0;
                break;
            case "sub-int/lit8":
                i2 = 2;
                break;
            case "and-int/lit8":
                i2 = 10;
                break;
            default:
                i2 = -1;
                break;
        }
        // i2 first holds the operation code and is then overwritten with the result.
        switch (i2) {
            case 0:
            case 1:
                str = "int";
                // Overflow wraps as Java int arithmetic does, so Integer.MAX_VALUE plus a literal
                // of 1 gives Integer.MIN_VALUE.
                i2 = i3 + parseInt;
                break;
            case 2:
            case 3:
                str = "int";
                i2 = i3 - parseInt;
                break;
            case 4:
            case 5:
                str = "int";
                i2 = i3 * parseInt;
                break;
            case 6:
            case 7:
                str = "int";
                // Java int division truncates toward zero, so -7 / 2 gives -3, and a literal of 0
                // throws ArithmeticException out of execute.
                i2 = i3 / parseInt;
                break;
            case 8:
            case 9:
                str = "int";
                // The remainder takes the sign of the register value: -7 % 2 gives -1, and a
                // literal of 0 throws ArithmeticException.
                i2 = i3 % parseInt;
                break;
            case 10:
            case 11:
                str = "int";
                i2 = i3 & parseInt;
                break;
            case 12:
            case 13:
                str = "int";
                i2 = i3 | parseInt;
                break;
            case 14:
            case 15:
                str = "int";
                i2 = i3 ^ parseInt;
                break;
            case 16:
            case 17:
                str = "int";
                // Java uses only the low five bits of the shift distance, so a literal of 33
                // shifts by 1.
                i2 = i3 << parseInt;
                break;
            case 18:
            case 19:
                str = "int";
                i2 = i3 >> parseInt;
                break;
            case 20:
            case 21:
                str = "int";
                // Zeros are shifted in from the left: -8 (0xFFFFFFF8) >>> 28 gives 15.
                i2 = i3 >>> parseInt;
                break;
            case 22:
            case 23:
                // Operands are reversed here: a literal of 10 with a register holding 3 gives 7.
                i2 = parseInt - i3;
                str = "int";
                break;
            // An unrecognised name does not throw; the destination still receives an int of -1.
            default:
                str = "int";
                i2 = -1;
                break;
        }
        // The type entry is written before the value is stored.
        putEntry(this.params.get(0), str, map);
        storeResult(Integer.valueOf(i2), objArr, objArr2);
        return nextIndex();
    }
}
