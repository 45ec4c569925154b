/*
 * Holds an instruction's operand strings, read from the JSON "ps" array, and gives subclasses
 * shared helpers: resolveParams turns each operand into a value using the method's arguments and
 * locals, storeResult writes a result into the register named by the first operand, and putEntry
 * records a register's type name. Subclasses parse first, then resolve, compute and store during
 * execute.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bytedance.moss.util.ValueParser;

/**
 * Abstract base for instructions with a parameter list parsed from JSON.
 */
public abstract class BaseInstruction extends Instruction {
    protected List<String> params = new ArrayList<>();

    public BaseInstruction(String name) {
        super(name);
    }

    /**
     * Returns a new array in operand order, so changing its slots changes no register until
     * storeResult is called.
     */
    protected Object[] resolveParams(Object[] invokeArgs, Object[] localVariables) {
        Object[] resolvedParams = new Object[params.size()];
        for (int i = 0; i < params.size(); i++) {
            resolvedParams[i] = ValueParser.resolveValue(params.get(i), invokeArgs, localVariables);
        }
        return resolvedParams;
    }

    @Override
    public void parseJson(@NonNull JSONObject json) throws Exception {
        // Operands are appended, so calling this twice on one instance duplicates them.
        JSONArray jsonArray = json.getJSONArray("ps");
        for (int i = 0; i < jsonArray.length(); i++) {
            this.params.add(jsonArray.getString(i));
        }
    }

    @Override
    public String toString() {
        String baseInstruction = "name=" + this.name + "; index=" + this.index + "; methodSignature=" + this.methodSignature + ";parameters:[";
        StringBuilder sb = new StringBuilder();
        sb.append(baseInstruction);
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i) + " ");
        }
        sb.append("]");
        return sb.toString();
    }


    /**
     * The first operand's prefix picks the target array: "v" writes a local, "p" writes an
     * argument slot, and any other prefix drops the result.
     */
    protected final void storeResult(Object result, Object[] invokeArgs, Object[] localVariables) {

        int reg = ValueParser.parseSlotIndex(this.params.get(0));

        if ('v' == this.params.get(0).charAt(0)) {
            localVariables[reg] = result;
        } else if ('p' == this.params.get(0).charAt(0)) {//use invokeArgs as local variable
            invokeArgs[reg] = result;
        }
    }


    protected void putEntry(String type, String value, Map<String, String> typeMap) {
        typeMap.put(type, value);
    }

}
