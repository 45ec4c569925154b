/*
 * Shared base for method-call instructions. parseJson reads operand registers from "ps" and
 * declared parameter types from "pts", then drops the extra register each long or double operand
 * occupies so operands and types line up one to one. At execute time a subclass can call
 * resolveParams for argument values converted to the declared types, and getParamTypes for the
 * matching Class objects. Both index paramTypes by operand position, so they rely on that
 * alignment.
 */
package com.bytedance.moss.instruction;

import android.util.Log;

import androidx.annotation.NonNull;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bytedance.moss.ErrorCollector;
import com.bytedance.moss.MossLogger;
import com.bytedance.moss.trace.LogTraceListener;
import com.bytedance.moss.trace.MethodTraceListener;
import com.bytedance.moss.util.ValueConverter;
import com.bytedance.moss.util.ValueParser;

public abstract class InvokeInstruction extends BaseInstruction {
    protected String ownerClass;
    protected List<String> paramTypes = new ArrayList<>();
    protected String paramSignature;
    protected String returnType;
    protected String returnVar;
    protected MethodTraceListener listener = new LogTraceListener();


    public InvokeInstruction(String str) {
        super(str);
    }

    @Override
    protected final Object[] resolveParams(Object[] invokeArgs, Object[] localVariables) {

        //prepare realParams for invoke according to paramTypes from json instead of value itself
        Object[] realParams = new Object[params.size()];
        for (int i = 0; i < this.params.size(); i++) {
            Object src = ValueParser.resolveValue(params.get(i), invokeArgs, localVariables);

            // Each value is converted by the declared type at the same index rather than by its
            // own runtime class.
            realParams[i] = ValueConverter.convertToType(src, this.paramTypes.get(i));
        }
        return realParams;
    }


    /**
     * get accurate paramType from json directly instead of invoke args value if valid:
     * use json structure as much as possible
     */
    protected final Class[] getParamTypes(Object[] realParams) {
        // Each slot is resolved in order: a primitive or primitive-array name first, then other
        // array types, then Class.forName on the full name. A slot whose class cannot be loaded
        // stays null after the failure is logged and recorded.
        Class[] realParamTypes = new Class[this.paramTypes.size()];
        for (int i = 0; i < this.paramTypes.size(); i++) {
            String shortName = paramTypes.get(i).trim();
            Class clazz = null;
            if ("int".equals(shortName)) {
                clazz = Integer.TYPE;
            } else if ("long".equals(shortName)) {
                clazz = Long.TYPE;
            } else if ("float".equals(shortName)) {
                clazz = Float.TYPE;
            } else if ("double".equals(shortName)) {
                clazz = Double.TYPE;
            } else if ("byte".equals(shortName)) {
                clazz = Byte.TYPE;
            } else if ("boolean".equals(shortName)) {
                clazz = Boolean.TYPE;
            } else if ("short".equals(shortName)) {
                clazz = Short.TYPE;
            } else if ("char".equals(shortName)) {
                clazz = Character.TYPE;
            } else if ("int[]".equals(shortName)) {
                clazz = int[].class;
            } else if ("long[]".equals(shortName)) {
                clazz = long[].class;
            } else if ("float[]".equals(shortName)) {
                clazz = float[].class;
            } else if ("double[]".equals(shortName)) {
                clazz = double[].class;
            } else if ("byte[]".equals(shortName)) {
                clazz = byte[].class;
            } else if ("boolean[]".equals(shortName)) {
                clazz = boolean[].class;
            } else if ("short[]".equals(shortName)) {
                clazz = short[].class;
            } else if ("char[]".equals(shortName)) {
                clazz = char[].class;
            }
            if (clazz != null) {
                realParamTypes[i] = clazz;
            } else {
                // A null value has no runtime class, so the class is built from the element name:
                // "java.lang.String[]" gives String[].class. Only the text before the first '[' is
                // used, so this path yields a one-dimensional array class.
                if (paramTypes.get(i).contains("[]")) {
                    if (realParams[i] == null) {
                        // no value to inspect: build the array class from its element type name
                        String typeName = paramTypes.get(i);
                        String baseType = typeName.substring(0, typeName.indexOf('['));
                        try {
                            Class baseTypeClass = Class.forName(baseType);
                            Class arrayClass = Array.newInstance(baseTypeClass, 0).getClass();
                            realParamTypes[i] = arrayClass;
                            continue;
                        } catch (ClassNotFoundException e) {
                            MossLogger.error("MossLog", "can't load class when paramType is array and param is null: %s", Log.getStackTraceString(e));
                            String instructionInfo = "instructionInfo:" + this.toString();
                            ErrorCollector.getInstance().record("location-> className:BaseInvokeInstruction;MethodName:getRealParamTypes;lineNo:74", instructionInfo, e);
                            continue;
                        }
                    } else {
                        // A non-null value supplies its own runtime class when that class is an
                        // array.
                        Class arrayClass = realParams[i].getClass();
                        if (arrayClass != null && arrayClass.getCanonicalName() != null && arrayClass.getCanonicalName().contains("[]")) {
                            realParamTypes[i] = arrayClass;
                            continue;
                        }
                    }
                }
                // Reached for non-array names and for array values whose runtime class is not an
                // array.
                try {
                    realParamTypes[i] = Class.forName(paramTypes.get(i).trim());
                } catch (ClassNotFoundException e) {
                    MossLogger.error("MossLog", "getParamType Failed\uff01\uff01 :%s", Log.getStackTraceString(e));
                    String instructionInfo = "instructionInfo:" + this.toString();
                    ErrorCollector.getInstance().record("location-> className:BaseInvokeInstruction;MethodName:getRealParamTypes;LineNo:100", instructionInfo, e);
                }
            }
        }
        return realParamTypes;
    }


    @Override
    public void parseJson(@NonNull JSONObject json) throws JSONException {

        // Unlike BaseInstruction.parseJson, the operands are trimmed here.
        JSONArray params = json.getJSONArray("ps");
        for (int i = 0; i < params.length(); i++) {
            this.params.add(params.getString(i).trim());
        }
        JSONArray paramTypesArray = json.getJSONArray("pts");
        for (int i = 0; i < paramTypesArray.length(); i++) {
            this.paramTypes.add(paramTypesArray.getString(i).trim());
        }
        // double and long take two registers in "ps" but a single entry in "pts": drop the second register of each
        int diffLenth = this.params.size() - paramTypes.size();
        // Equal counts need no filtering; fewer operands than types are logged and recorded, and
        // the operands are left as they are.
        if (diffLenth <= 0) {
            if (diffLenth < 0) {
                MossLogger.error("MossLog", "error\uff0cfilterDoubleAndLong->diffLenth:%d", diffLenth);
                String instructionInfo = "instruction:" + this.toString() + " desc:filterDoubleAndLong:" + diffLenth;
                ErrorCollector.getInstance().record("location-> className:BaseInvokeInstruction;MethodName:parse;LineNo:128", instructionInfo, null);
            }
            return;
        }
        // Counts the wide types; realignment proceeds only when this count equals the surplus of
        // operands.
        int len = 0;
        for (int i = 0; i < paramTypes.size(); i++) {
            if ("double".equals(paramTypes.get(i)) || "long".equals(paramTypes.get(i))) {
                len++;
            }
        }
        // A mismatch is logged and recorded, and the operands stay unfiltered.
        if (diffLenth != len) {
            MossLogger.error("MossLog", "error\uff0cfilterDoubleAndLong->diffLenth!=len,error:%s", diffLenth);
            String instructionInfo = "instructionInfo:" + this.toString();
            ErrorCollector.getInstance().record("location-> className:BaseInvokeInstruction;MethodName:parse;LineNo:144", instructionInfo, null);
        } else {
            // 0 marks a register to keep, -1 the second half of a wide value
            int[] index = new int[paramTypes.size() + diffLenth];
            int count = 0;
            for (int i = 0; i < paramTypes.size(); i++) {
                if ("double".equals(paramTypes.get(i)) || "long".equals(paramTypes.get(i))) {
                    index[count + 1] = -1;
                    count += 2;
                } else {
                    index[count] = 0;
                    count++;
                }
            }
            List<String> temp = new ArrayList<>();
            for (int i = 0; i < this.params.size(); i++) {
                if (index[i] == 0) {
                    temp.add(this.params.get(i));
                }
            }
            // The list is replaced, so params and paramTypes now have the same length.
            this.params = temp;
        }
    }
}
