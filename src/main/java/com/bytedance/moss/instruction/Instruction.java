/*
 * Defines the base of every interpreted instruction. Each instruction knows its name, its position
 * within its method's shared instruction list, and an optional map from names to positions, and
 * execute returns the position of the next instruction to run. Setters wire these in, prepare
 * gives subclasses a hook once that wiring exists, and nextIndex supplies the default fall-through
 * successor.
 */
package com.bytedance.moss.instruction;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.bytedance.moss.MossLogger;

/**
 * Dex生成的每一条字节码指令，都是一个Instruction对象，其中有具体业务逻辑处理的抽象方法
 */
public abstract class Instruction {

    protected String name;

    /**
     * Position of this instruction within instructions; nextIndex and DebugRangeInstruction both
     * read it.
     */
    protected int index;

    protected String methodSignature;

    protected List<Instruction> instructions;

    /**
     * Maps names to instruction positions; LoadMappedIntInstruction returns an entry from it as a
     * jump target.
     */
    protected Map<String, Integer> indexMap;

    public Instruction(@NonNull String name) {
        this.name = name;
    }

    public final void setInstructions(List<Instruction> instructions) {
        this.instructions = instructions;
    }

    public final String getName() {
        return name;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    public final void setMethodSignature(String methodSignature) {
        this.methodSignature = methodSignature;
    }

    public final String getMethodSignature() {
        return methodSignature;
    }

    public final void setIndexMap(Map<String, Integer> indexMap) {
        this.indexMap = indexMap;
    }

    public final Map<String, Integer> getIndexMap() {
        return indexMap;
    }

    public abstract void parseJson(@NonNull JSONObject json) throws Exception;

    public void prepare() {

    }

    public abstract int execute(@NonNull Object[] v, @NonNull Object[] p, @NonNull Map<String, String> tempMap) throws Exception;

    protected final int nextIndex() {
        // instructions must already be set. With 10 instructions, index 8 yields 9, while index 9
        // is the last and yields -1 after logging.
        if (index < instructions.size() - 1) {
            return index + 1;
        }

        MossLogger.debug("MossLog", "instruction error:" + this.toString());
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("name=" + name + ";");
        sb.append(" index=" + index + ";");
        sb.append(" methodSignature=" + methodSignature + ";");
        return sb.toString();
    }

}
