/*
 * Exercises the instruction interpreter directly. Each test registers a small instruction list
 * under its own id with PatchMethods.register, runs it through CommonMossControl.accessDispatch
 * with concrete arguments, and checks the returned value. Each string gives an instruction class,
 * an opcode and its operands: v registers are locals, p registers are parameters, and
 * DebugRangeInstruction lines mark labels. Between them the tests cover arithmetic and
 * conversions, arrays with a loop, field access and invocation, typed and catch-all handlers,
 * label replay and monitors.
 */
package com.bytedance.moss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MossInterpreterTest {
    /**
     * Target for field, constructor, invoke and instance-of instructions; last is static, so a
     * value put there by the interpreter can be read after the run.
     */
    public static class Box {
        public static int last;
        public int n;
        public Box(int n) { this.n = n; }
        public int plus(int d) { return n + d; }
        public static int twice(int x) { return 2 * x; }
    }

    /**
     * A class that cannot be initialized, used to raise an error whose cause is of a different
     * type.
     */
    public static class Unready {
        static final int N = Integer.parseInt("x");
        public static int get() { return N; }
    }

    /**
     * The class name in quotes, ready for use as a cn or type operand inside instruction strings.
     */
    private static final String BOX = "'" + Box.class.getName() + "'";

    /**
     * The dispatch key has the form ::<isStatic>:<id>, for example ::true:9001; types are the
     * declared parameter types and returnType is the expected result type.
     */
    private static Object run(int id, boolean isStatic, Object[] args, Class[] types, Class returnType) {
        return new CommonMossControl().accessDispatch("::" + isStatic + ":" + id, args, types, returnType);
    }

    @Test
    public void arithmeticComparesAndConversions() throws Exception {
        // rsub-int/lit8 computes literal minus register, 0x64 - 30 = 70. int-to-float, mul-float
        // by the 0.5 constant and float-to-int then give 35. cmpl-float of 35 against 0.5 yields
        // 1, so v0 ends at 35 + 1 = 36.
        PatchMethods.register(9001, 0,
                "ArithmeticHandler add-int {ps:['v0','p0','p1']}",              // 10
                "Binary2AddrInstruction mul-int/2addr {ps:['v0','p1']}",        // 30
                "ArithmeticLitInstruction rsub-int/lit8 {ps:['v0','v0','0x64']}", // 70
                "ConversionHandler int-to-float {ps:['v1','v0']}",
                "ConstNarrowInstruction const/high16 {ps:['v2','0x3f000000','0.5f'],b_p:''}",
                "ArithmeticHandler mul-float {ps:['v1','v1','v2']}",            // 35f
                "ConversionHandler float-to-int {ps:['v0','v1']}",
                "CompareHandler cmpl-float {ps:['v3','v1','v2']}",              // 1
                "ArithmeticHandler add-int {ps:['v0','v0','v3']}",
                "MoveInstruction move {ps:['v4','v0']}",
                "ReturnInstruction2 return {ps:['v4']}");
        assertEquals(36, run(9001, true, new Object[]{7, 3}, new Class[]{int.class, int.class}, int.class));

        // const-wide loads 16L, and cmp-long of the argument 32 against it yields 1 (greater),
        // returned as an int.
        PatchMethods.register(9002, 0,
                "ConstWideInstruction const-wide/16 {ps:['v0','0x10L'],b_p:''}",
                "CompareHandler cmp-long {ps:['v2','p0','v0']}",
                "ReturnInstruction2 return {ps:['v2']}");
        assertEquals(1, run(9002, true, new Object[]{32L}, new Class[]{long.class}, int.class));
    }

    @Test
    public void arraysAndBranches() throws Exception {
        // The .array-data table fills {1,2,3}, then aput overwrites index 0. The loop adds v1[v2]
        // into v3 and increments v2 until if-ge sees v2 reach array-length 3, with goto returning
        // to :cond_0 each round: 10 + 2 + 3 = 15.
        PatchMethods.register(9003, 0,
                "ConstNarrowInstruction const/4 {ps:['v0','0x3'],b_p:''}",
                "NewArrayInstruction new-array {ps:['v1','v0','int']}",
                "FillArrayInstruction fill-array-data {ps:['v1',':array_0']}",
                "ConstNarrowInstruction const/4 {ps:['v2','0x0'],b_p:''}",
                "ArrayPutHandler aput {ps:['p0','v1','v2']}",
                "ConstNarrowInstruction const/4 {ps:['v3','0x0'],b_p:''}",
                "ArrayLengthInstruction array-length {ps:['v4','v1']}",
                "DebugRangeInstruction :cond_0",
                "IfBranchInstruction if-ge {ps:['v2','v4'],jumpTo:':cond_1'}",
                "ArrayGetHandler aget {ps:['v5','v1','v2']}",
                "Binary2AddrInstruction add-int/2addr {ps:['v3','v5']}",
                "ArithmeticLitInstruction add-int/lit8 {ps:['v2','v2','0x1']}",
                "LoadMappedIntInstruction goto {ps:[':cond_0']}",
                "DebugRangeInstruction :cond_1",
                "ReturnInstruction2 return {ps:['v3']}",
                "DebugRangeInstruction :array_0",
                "ArrayDataInstruction .array-data {ps:[':array_0','0x1','0x2','0x3']}");
        // {1, 2, 3} with element 0 replaced by the argument
        assertEquals(15, run(9003, true, new Object[]{10}, new Class[]{int.class}, int.class));
    }

    @Test
    public void fieldsInvokesAndInstanceOf() throws Exception {
        // With isStatic false the asserts show that p0 is the receiver box (the last array
        // element) and p1 is 4. The steps: v0 = box.n = 3; twice gives 6; a new Box(6) goes to v2;
        // v2.plus(4) = 10 is written back to box.n; instance-of puts 1 into Box.last; the new Box
        // is returned.
        PatchMethods.register(9004, 0,
                "InstanceFieldGetInstruction iget {fn:'n',cn:" + BOX + ",to:'p0',rt:'int',rv:'v0'}",
                "InvokeStaticMethodInstruction invoke-static {ps:['v0'],pts:['int'],cn:" + BOX + ",mName:'twice',rt:'int',rv:'v1'}",
                "InvokeMethodInstruction invoke-direct {ps:['v1'],pts:['int'],cn:" + BOX + ",mName:'<init>',to:'',rt:'void',rv:'v2'}",
                "InvokeVirtualMethodInstruction invoke-virtual {ps:['p1'],pts:['int'],cn:" + BOX + ",mName:'plus',to:'v2',rt:'int',rv:'v3'}",
                "SetFieldInstruction iput {fn:'n',fv:'v3',fvt:'int',cn:" + BOX + ",to:'p0'}",
                "ClassCheckInstruction instance-of {ps:['v4','v2'," + BOX + "]}",
                "StaticFieldInstruction sput {fn:'last',fv:'v4',fvt:'int',cn:" + BOX + "}",
                "ReturnInstruction2 return-object {ps:['v2']}");
        Box box = new Box(3);
        Box made = (Box) run(9004, false, new Object[]{4, box}, new Class[]{int.class}, Box.class);
        assertEquals(6, made.n);
        assertEquals(10, box.n);
        assertEquals(1, Box.last);
    }

    @Test
    public void tryCatchRunsTheMatchingCatch() throws Exception {
        // 7/2 returns 3 without entering a handler. 1/0 throws ArithmeticException, and the
        // NullPointerException entry listed first does not match. Control therefore goes to
        // :catch_0 and returns the exception held in v1, never reaching the 'npe' string at
        // :catch_1.
        PatchMethods.register(9005, 0,
                "DebugRangeInstruction :try_start_0",
                "ArithmeticHandler div-int {ps:['v0','p0','p1']}",
                "DebugRangeInstruction :try_end_0",
                "ReturnInstruction .catch {ps:['java.lang.NullPointerException',':try_start_0',':try_end_0',':catch_1','v1']}",
                "ReturnInstruction .catch {ps:['java.lang.ArithmeticException',':try_start_0',':try_end_0',':catch_0','v1']}",
                "ReturnInstruction2 return {ps:['v0']}",
                "DebugRangeInstruction :catch_1",
                "ConstStringInstruction const-string {ps:['v1','npe']}",
                "DebugRangeInstruction :catch_0",
                "ReturnInstruction2 return-object {ps:['v1']}");
        Class[] types = {int.class, int.class};
        assertEquals(3, run(9005, true, new Object[]{7, 2}, types, Object.class));
        assertTrue(run(9005, true, new Object[]{1, 0}, types, Object.class) instanceof ArithmeticException);
    }

    @Test
    public void aCatchMatchesTheThrownErrorNotItsCause() throws Exception {
        // The catch names ExceptionInInitializerError, so it matches only if the handler is
        // compared with the error the call throws, not with that error's NumberFormatException
        // cause.
        PatchMethods.register(9010, 0,
                "DebugRangeInstruction :try_start_0",
                "InvokeStaticMethodInstruction invoke-static {ps:[],pts:[],cn:'" + Unready.class.getName() + "',mName:'get',rt:'int',rv:'v0'}",
                "DebugRangeInstruction :try_end_0",
                "ReturnInstruction .catch {ps:['java.lang.ExceptionInInitializerError',':try_start_0',':try_end_0',':catch_0','v1']}",
                "ReturnInstruction2 return {ps:['v0']}",
                "DebugRangeInstruction :catch_0",
                "ReturnInstruction2 return-object {ps:['v1']}");
        // loading Unready throws ExceptionInInitializerError with the NumberFormatException as its cause
        assertTrue(run(9010, true, new Object[0], new Class[0], Object.class) instanceof ExceptionInInitializerError);
    }

    @Test
    public void catchAllLabelRunsTheTryRangeOnce() throws Exception {
        // v0 starts at 1, the try range adds 2 to give 3, then 3 * 5 = 15. If the range ran a
        // second time v0 would be 5 and the result 25; jumping to the handler would return 3.
        PatchMethods.register(9006, 0,
                "ConstNarrowInstruction const/4 {ps:['v0','0x1'],b_p:''}",
                "DebugRangeInstruction :try_start_0",
                "ArithmeticLitInstruction add-int/lit8 {ps:['v0','v0','0x2']}",
                "DebugRangeInstruction :try_end_0",
                "InvokeInstruction2 .catchall {ps:[':try_start_0',':try_end_0',':catchall_0']}",
                "ArithmeticLitInstruction mul-int/lit8 {ps:['v0','v0','0x5']}",
                "ReturnInstruction2 return {ps:['v0']}",
                "DebugRangeInstruction :catchall_0",
                "ReturnInstruction2 return {ps:['v0']}");
        assertEquals(15, run(9006, true, new Object[0], new Class[0], int.class));
    }

    @Test
    public void anErrorInTheTryRangeRunsTheCatchAllHandler() throws Exception {
        // 7/2 gives 3 normally; 1/0 throws inside the range, so the catch-all handler sets v0 to
        // -1 and returns it.
        PatchMethods.register(9008, 0,
                "DebugRangeInstruction :try_start_0",
                "ArithmeticHandler div-int {ps:['v0','p0','p1']}",
                "DebugRangeInstruction :try_end_0",
                "InvokeInstruction2 .catchall {ps:[':try_start_0',':try_end_0',':catchall_0']}",
                "ReturnInstruction2 return {ps:['v0']}",
                "DebugRangeInstruction :catchall_0",
                "ConstNarrowInstruction const/4 {ps:['v0','-0x1'],b_p:''}",
                "ReturnInstruction2 return {ps:['v0']}");
        Class[] types = {int.class, int.class};
        assertEquals(3, run(9008, true, new Object[]{7, 2}, types, int.class));
        assertEquals(-1, run(9008, true, new Object[]{1, 0}, types, int.class));
    }

    @Test
    public void aJumpToALabelReplaysTheLocalsFromTheFirstInstruction() throws Exception {
        // With args 0 and 1, round one passes both if-eqz tests (p0 is a non-null Object, p1 is
        // 1), sets both to 0 and jumps back. In round two p0 is 0 but still not null, so if-eqz p1
        // jumps to :cond_2 and 1 is returned. Testing p0 as an int after the jump would take
        // :cond_1 and return 2.
        PatchMethods.register(9009, 0,
                "PutMapEntryInstruction .local {ps:['p0','java.lang.Object']}",
                "DebugRangeInstruction :cond_0",
                "IfBranchInstruction if-eqz {ps:['p0'],jumpTo:':cond_1'}",
                "IfBranchInstruction if-eqz {ps:['p1'],jumpTo:':cond_2'}",
                "ConstNarrowInstruction const/4 {ps:['p1','0x0'],b_p:''}",
                "ConstNarrowInstruction const/4 {ps:['p0','0x0'],b_p:''}",
                "LoadMappedIntInstruction goto {ps:[':cond_0']}",
                "DebugRangeInstruction :cond_2",
                "ConstNarrowInstruction const/4 {ps:['v0','0x1'],b_p:''}",
                "ReturnInstruction2 return {ps:['v0']}",
                "DebugRangeInstruction :cond_1",
                "ConstNarrowInstruction const/4 {ps:['v0','0x2'],b_p:''}",
                "ReturnInstruction2 return {ps:['v0']}");
        // p0 is declared an Object, so if-eqz tests it for null both times round
        assertEquals(1, run(9009, true, new Object[]{0, 1}, new Class[]{int.class, int.class}, int.class));
    }

    @Test
    public void monitorEnterHoldsTheLockUntilExit() throws Exception {
        // holdsLock runs between enter and exit and stores true in v0; with isStatic false and no
        // parameter types, p0 is the lock object itself.
        PatchMethods.register(9007, 0,
                "StoreValueInstruction monitor-enter {ps:['p0']}",
                "InvokeStaticMethodInstruction invoke-static {ps:['p0'],pts:['java.lang.Object'],cn:'java.lang.Thread',mName:'holdsLock',rt:'boolean',rv:'v0'}",
                "NopInstruction monitor-exit {ps:['p0']}",
                "ReturnInstruction2 return {ps:['v0']}");
        Object lock = new Object();
        assertEquals(true, run(9007, false, new Object[]{lock}, new Class[0], boolean.class));
        // After the run returns, the calling thread must no longer hold the lock.
        assertFalse(Thread.holdsLock(lock));
    }

    @Test
    public void aStoreThatIsNotMonitorEnterTakesNoLock() throws Exception {
        // Enter and exit on p0 are balanced, then a store with another opcode reads v0; the run
        // only reaches return 1 if that store does not treat v0 as a lock.
        PatchMethods.register(9011, 0,
                "StoreValueInstruction monitor-enter {ps:['p0']}",
                "NopInstruction monitor-exit {ps:['p0']}",
                "StoreValueInstruction store {ps:['v0']}",
                "ConstNarrowInstruction const/4 {ps:['v0','0x1'],b_p:''}",
                "ReturnInstruction2 return {ps:['v0']}");
        // the plain store reads v0 while it is still null
        assertEquals(1, run(9011, false, new Object[]{new Object()}, new Class[0], int.class));
    }
}
