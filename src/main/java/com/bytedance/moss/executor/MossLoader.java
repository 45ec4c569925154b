/*
 * Turns a patch JAR into runnable method replacements. readEntry deciphers and decodes the JSON,
 * and load builds one MethodInfo per method whose instructions share a list and label map. load
 * then stores each method in ExecutorRegistry and puts a ClassMoss handle in the owner class's
 * static IMoss field. unloadAll undoes both. Every entry point is synchronized on the class, so a
 * load never interleaves with another load or an unload.
 */
package com.bytedance.moss.executor;

import com.bytedance.moss.CommonMossControl;
import com.bytedance.moss.IMoss;
import com.bytedance.moss.executor.cipher.XorCipher;
import com.bytedance.moss.executor.model.MethodInfo;
import com.bytedance.moss.instruction.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;

/**
 * Loads a patch into Moss. The patch is a JAR whose "moss.json" entry, XOR-enciphered with
 * {@link XorCipher}, holds the patched methods:
 * {"methods":[{"cn": owner class, "id": method id, "name", "desc", "order": 0 normal, 1 or 2 inline,
 * "ins": [{"name": opcode, directive or ":label", "ps": [...], and the instruction's own keys}]}]}.
 * Each method goes into ExecutorRegistry under its owner and id, and the owner's static IMoss field
 * gets a handle that answers that class's patched ids alone, since two classes may share an id.
 */
public final class MossLoader {
    /**
     * Holds every IMoss field this loader has filled, so unloadAll nulls exactly those fields and
     * no others.
     */
    private static final List<Field> patchedFields = new ArrayList<>();

    public static synchronized void load(String path) throws Exception {
        JSONArray methods = new JSONObject(readEntry(path)).getJSONArray("methods");
        // Every method is read before any is registered, so a file refused for one method leaves
        // nothing of itself behind.
        List<Class<?>> owners = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<MethodInfo> infos = new ArrayList<>();
        for (int m = 0; m < methods.length(); m++) {
            JSONObject method = methods.getJSONObject(m);
            // Class.forName throws if the owner class is absent, which aborts the whole file.
            Class<?> owner = Class.forName(method.getString("cn"));
            String id = method.getString("id");
            MethodInfo info = new MethodInfo();
            info.name = method.getString("name");
            info.desc = method.optString("desc", "");
            info.order = method.optInt("order", 0);
            // Label positions belong to this method alone, so two methods can both use ":cond_0"
            // without clashing.
            Map<String, Integer> indexMap = new HashMap<>();
            JSONArray ins = method.getJSONArray("ins");
            for (int i = 0; i < ins.length(); i++) {
                JSONObject json = ins.getJSONObject(i);
                String name = json.getString("name");
                Instruction instruction = create(name);
                instruction.parseJson(json);
                instruction.setIndex(i);
                // Every instruction holds the method's list and label map by reference, so it can
                // later reach instructions added after it.
                instruction.setInstructions(info.instructions);
                instruction.setIndexMap(indexMap);
                instruction.setMethodSignature(owner.getName() + "." + info.name + info.desc);
                // Labels are list entries too, recorded under their own name with their index; for
                // example, a ":cond_0" read fifth maps to 4.
                if (name.startsWith(":")) {
                    indexMap.put(name, i);
                }
                info.instructions.add(instruction);
            }
            // prepare runs only after the whole list and the label map are filled, so anything it
            // looks up, even a label further down, is already present.
            for (Instruction instruction : info.instructions) {
                instruction.prepare();
            }
            // Called here only to check that the owner has a static IMoss field, so a class
            // without one throws before anything is registered.
            mossField(owner);
            owners.add(owner);
            ids.add(id);
            infos.add(info);
        }
        for (int m = 0; m < infos.size(); m++) {
            // The registry key is the owner name, "#" and the method id, for example
            // "com.example.Foo#7", the same form ClassMoss builds when dispatching.
            ExecutorRegistry.getRegistry().put(owners.get(m).getName() + "#" + ids.get(m), infos.get(m));
            // Adding the id to the owner's handle is what makes that class's guard answer true for
            // the method.
            handleOf(owners.get(m)).ids.add(ids.get(m));
        }
    }

    /** Drops every loaded method; the guards pass through again. */
    public static synchronized void unloadAll() throws IllegalAccessException {
        for (Field field : patchedFields) {
            field.set(null, null);
        }
        patchedFields.clear();
        ExecutorRegistry.getRegistry().clear();
    }

    /**
     * Reuses a ClassMoss already in the field, so several loads for one class add to a single id
     * set. Otherwise it installs a new handle, replacing whatever IMoss was there, and records the
     * field for unloadAll.
     */
    private static ClassMoss handleOf(Class<?> owner) throws IllegalAccessException {
        Field field = mossField(owner);
        Object current = field.get(null);
        if (current instanceof ClassMoss) {
            return (ClassMoss) current;
        }
        ClassMoss handle = new ClassMoss(owner.getName());
        field.set(null, handle);
        patchedFields.add(field);
        return handle;
    }

    /** The class's static IMoss field, the handle its guards read. */
    private static Field mossField(Class<?> owner) {
        // getDeclaredFields covers the class's own fields only, so an IMoss field inherited from a
        // superclass is never found.
        for (Field field : owner.getDeclaredFields()) {
            if (field.getType() == IMoss.class && Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalArgumentException(owner.getName() + " has no IMoss field");
    }

    private static String readEntry(String path) throws Exception {
        try (JarFile jar = new JarFile(path); InputStream in = jar.getInputStream(jar.getJarEntry("moss.json"))) {
            XorCipher cipher = new XorCipher();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Only the n bytes actually read are deciphered and written, and one cipher
                // instance handles every chunk in read order.
                cipher.decrypt(buffer, n);
                out.write(buffer, 0, n);
            }
            // The text is decoded once at the end, so a multi-byte UTF-8 character split across
            // two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }

    /** The instruction class for an opcode, directive (".catch") or label (":cond_0"). */
    static Instruction create(String op) {
        // Any name starting with ":" is a label, checked first so that no later rule can claim it.
        if (op.startsWith(":")) {
            return new DebugRangeInstruction(op);
        }
        // Exact names come before the prefix rules. Otherwise "const-string" would be taken by the
        // "const" prefix, the listed directives by the catch-all "." rule, and "rsub-int", which
        // has no "/lit", by nothing.
        switch (op) {
            case ".catch":
                return new ReturnInstruction(op);
            case ".catchall":
                return new InvokeInstruction2(op);
            case ".array-data":
                return new ArrayDataInstruction(op);
            case ".local":
                return new PutMapEntryInstruction(op);
            case ".restart local":
                return new PutPairInstruction(op);
            case ".end local":
                return new RemoveMapEntryInstruction(op);
            case ".param":
                return new MapPutInstruction(op);
            case "monitor-enter":
                return new StoreValueInstruction(op);
            case "monitor-exit":
                return new NopInstruction(op);
            case "nop":
                return new PlaceholderInstruction(op);
            case "array-length":
                return new ArrayLengthInstruction(op);
            case "new-array":
                return new NewArrayInstruction(op);
            case "fill-array-data":
                return new FillArrayInstruction(op);
            case "instance-of":
                return new ClassCheckInstruction(op);
            case "const-class":
                return new ConstClassInstruction(op);
            case "const-string":
            case "const-string/jumbo":
                return new ConstStringInstruction(op);
            case "rsub-int":
                return new ArithmeticLitInstruction(op);
            default:
                break;
        }
        // Prefix rules are tried in order, and the order matters: "const-wide/16" must meet
        // "const-wide" before "const", and "invoke-static/range" must meet "invoke-static" before
        // "invoke-".
        if (op.startsWith(".")) {
            return new EmptyInstruction(op);
        } else if (op.startsWith("goto")) {
            return new LoadMappedIntInstruction(op);
        } else if (op.startsWith("if-")) {
            return new IfBranchInstruction(op);
        } else if (op.startsWith("return")) {
            return new ReturnInstruction2(op);
        } else if (op.startsWith("move")) {
            return new MoveInstruction(op);
        } else if (op.startsWith("const-wide")) {
            return new ConstWideInstruction(op);
        } else if (op.startsWith("const")) {
            return new ConstNarrowInstruction(op);
        } else if (op.startsWith("invoke-static")) {
            return new InvokeStaticMethodInstruction(op);
        } else if (op.startsWith("invoke-direct")) {
            return new InvokeMethodInstruction(op);
        } else if (op.startsWith("invoke-")) {
            return new InvokeVirtualMethodInstruction(op);
        } else if (op.startsWith("iget")) {
            return new InstanceFieldGetInstruction(op);
        } else if (op.startsWith("sget")) {
            return new StaticFieldGetInstruction(op);
        } else if (op.startsWith("iput")) {
            return new SetFieldInstruction(op);
        } else if (op.startsWith("sput")) {
            return new StaticFieldInstruction(op);
        } else if (op.startsWith("aget")) {
            return new ArrayGetHandler(op);
        } else if (op.startsWith("aput")) {
            return new ArrayPutHandler(op);
        } else if (op.startsWith("cmp")) {
            return new CompareHandler(op);
        } else if (op.endsWith("/2addr")) {
            return new Binary2AddrInstruction(op);
        } else if (op.contains("/lit")) {
            return new ArithmeticLitInstruction(op);
        } else if (op.startsWith("neg-") || op.contains("-to-")) {
            return new ConversionHandler(op);
        } else if (op.matches("(add|sub|mul|div|rem|and|or|xor|shl|shr|ushr)-(int|long|float|double)")) {
            return new ArithmeticHandler(op);
        }
        // An unknown opcode throws, and because load reads every method before registering any,
        // the whole file is refused.
        throw new IllegalArgumentException("unsupported instruction " + op);
    }

    /** A patched class's handle: its own method ids, run through CommonMossControl. */
    private static final class ClassMoss implements IMoss {
        /**
         * Holds the owner's class name, which is spliced into dispatch keys to turn them into
         * registry keys.
         */
        private final String owner;
        private final Set<String> ids = new HashSet<>();
        private final IMoss control = new CommonMossControl();

        ClassMoss(String owner) {
            this.owner = owner;
        }

        @Override
        public boolean isSupport(String methodKey, Object[] params) {
            // Only the text after the last ':' counts; for example, "::true:7" checks for id "7".
            // params are not used.
            return ids.contains(methodKey.substring(methodKey.lastIndexOf(':') + 1));
        }

        @Override
        public Object accessDispatch(String methodKey, Object[] params, Class[] paramTypes, Class returnType) {
            // Inserts the owner before the id, so "::true:7" on com.example.Foo becomes
            // "::true:com.example.Foo#7", whose tail is the registry key load stored.
            int split = methodKey.lastIndexOf(':') + 1;
            return control.accessDispatch(methodKey.substring(0, split) + owner + "#" + methodKey.substring(split),
                    params, paramTypes, returnType);
        }
    }
}
