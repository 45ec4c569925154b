/*
 * Runs a registered method through an instruction interpreter. accessDispatch takes the fourth
 * colon-separated field of className as the method key and looks it up in the registry.
 * ParamDispatcher loads the arguments into a fresh 256-slot register array. The method's
 * instructions then run with a 3072-slot memory array and a string pool, and the result is
 * converted for the caller and timed. isSupport checks the same key, so callers can test for a
 * registered method before dispatching.
 */
package com.bytedance.moss;

import com.bytedance.moss.executor.ExecutorContext;
import com.bytedance.moss.executor.ExecutorRegistry;
import com.bytedance.moss.executor.model.ExecutionState;
import com.bytedance.moss.executor.model.MethodInfo;
import com.bytedance.moss.instruction.Instruction;
import com.bytedance.moss.instruction.InvokeVirtualMethodInstruction;
import com.bytedance.moss.param.ParamDispatcher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 通用Moss控制流程类
 */

public class CommonMossControl implements IMoss {

    @Override
    public Object accessDispatch(String className, Object[] obj, Class[] methodArgsType, Class returnType) {
        // Created fresh on each call, so separate dispatches never share registers, memory or
        // pool.
        Object[] regList = new Object[256];
        Object[] memList = new Object[256 * 12];
        HashMap<String, String> pool = new HashMap<>();

        // method key的获取
        String[] classArr = className.split(":");
        // For example, "::true:42".split(":") gives ["", "", "true", "42"], so the key is "42".
        MethodInfo method = ExecutorRegistry.getRegistry().get(classArr[3]);

        ParamDispatcher paramDispatcher = new ParamDispatcher(method);

        // Loads the arguments into regList before execution reads them; without them nothing runs.
        if (!paramDispatcher.processParams(regList, className, obj, methodArgsType, returnType)) {
            return null;
        }

        List<Instruction> instructions = method.instructions;

        // The timing covers the argument-type update, execution and return conversion, but not
        // parameter loading.
        long startCollect = System.currentTimeMillis();

        updateArgTypes(method, methodArgsType);

        ExecutorContext context = new ExecutorContext();
        // 执行
        Object result = context.execute(instructions, regList, memList, pool);
        result = paramDispatcher.convertReturnValue(result);

        long cost = System.currentTimeMillis() - startCollect;
        MossLogger.debug("MossLog", "method :%s cost %s ms", className, cost);

        return result;
    }

    @Override
    public boolean isSupport(String className, Object[] obj) {
        String[] classArr = className.split(":");
        String klassMethodName = classArr[3];
        return ExecutorRegistry.getRegistry().containsKey(klassMethodName);
    }

    /**
     * Once the method's recorded state is finished, each invoke-virtual instruction at a visited
     * pc gets this call's argument classes as its parameter types. It runs on every dispatch, so
     * the latest caller's types replace earlier ones; unfinished state or null classes leave the
     * instructions untouched.
     */
    private static void updateArgTypes(MethodInfo method, Class[] methodArgsClass) {
        List<Instruction> instructions = method.instructions;
        ExecutionState finalState = method.state;
        if (!finalState.getFinished() || methodArgsClass == null) {
            return;
        }
        List<Class> classList = Arrays.asList(methodArgsClass);
        for (Integer pc : finalState.getVisitedPcs()) {
            Instruction item = instructions.get(pc);
            if (item instanceof InvokeVirtualMethodInstruction) {
                ((InvokeVirtualMethodInstruction) item).setParamTypes(classList);
            }
        }
    }

}
