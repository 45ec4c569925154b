/*
 * Builds an executable MethodInfo from text lines in three passes and stores it in the shared
 * ExecutorRegistry under the decimal form of the id, where accessDispatch and the proxies look it
 * up. Each line is first turned into an instruction object by reflection. Every instruction is
 * then given its position, the whole list and the label map, and only after that is each one
 * prepared.
 */
package com.bytedance.moss;

import com.bytedance.moss.executor.ExecutorRegistry;
import com.bytedance.moss.executor.model.MethodInfo;
import com.bytedance.moss.instruction.Instruction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Registers a method as a patch loader would: one "Class name {json}" line per instruction; labels (':name') map to their index. */
final class PatchMethods {
    static void register(int id, int order, String... lines) throws Exception {
        MethodInfo info = new MethodInfo();
        info.order = order;
        Map<String, Integer> labels = new HashMap<>();
        for (String line : lines) {
            // The line is split into at most three parts so that spaces inside the JSON stay in
            // the third. A line with no JSON, such as a label, gets an empty object.
            String[] part = line.split(" ", 3);
            Instruction ins = (Instruction) Class.forName("com.bytedance.moss.instruction." + part[0])
                    .getConstructor(String.class).newInstance(part[1]);
            ins.parseJson(new JSONObject(part.length > 2 ? part[2] : "{}"));
            // A label is recorded with the index it will have once added, so a jump to ':cond_1'
            // lands on the label instruction itself.
            if (part[1].startsWith(":")) labels.put(part[1], info.instructions.size());
            info.instructions.add(ins);
        }
        for (int i = 0; i < info.instructions.size(); i++) {
            Instruction ins = info.instructions.get(i);
            ins.setIndex(i);
            ins.setInstructions(info.instructions);
            ins.setIndexMap(labels);
        }
        // Preparing only after every instruction is wired lets an instruction refer to a label
        // that appears later in the list, as the forward jumps in the tests do.
        for (Instruction ins : info.instructions) ins.prepare();
        ExecutorRegistry.getRegistry().put(String.valueOf(id), info);
    }
}
