/*
 * Provides twenty static entry points that share one pattern. Each packs its five parameters into
 * an Object array, turning the boolean into a byte 1 or 0, and passes that array to MossProxy.iS
 * along with the static changeQuickRedirect field, the literal true, the method's own number from
 * 1 to 20, a fixed parameter-type array and Object.class. When iS returns true, the same arguments
 * go to MossProxy.aD and its result is returned unchanged; otherwise a debug line tagged MossLog
 * is written and a new plain Object is returned. The only shared state is changeQuickRedirect,
 * which is read on every call.
 */
package com.bytedance.inline.moss;

import com.bytedance.moss.IMoss;
import com.bytedance.moss.MossLogger;
import com.bytedance.moss.MossProxy;

/**
 * 多个proxy极其类似，仅方法编号不同。
 */
public class InlineProxy {

    /**
     * Public and static with no initializer, so it holds null until some other code assigns it.
     * Each proxy reads its current value separately for iS and for aD and passes it as the third
     * argument.
     */
    public static IMoss changeQuickRedirect;

    /**
     * The number 1 appears in the method name, in both MossProxy calls and in the log text, and
     * all four must agree. iS and aD receive the passed number, not the method name, so a copied
     * block with a stale number would reach them under the wrong number.
     */
    public static Object inlineMethodProxy1(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        // A fresh argument array is built here and again for aD, so each call gets its own array
        // with the same content. For virtual true, slot 1 holds the boxed Byte 1, and for false it
        // holds Byte 0. The Class array lists Object, boolean, Object[], Class[] and Class in this
        // method's own parameter order, so it must change if the signature does.
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 1, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            // Only reached when iS returns true. Whatever aD yields, null included, goes straight
            // back to the caller, and the cast adds no check because the declared return type is
            // already Object.
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 1, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        // Reached only when iS returns false. String concatenation renders the boolean as text, so
        // a call with virtual false logs inlineMethodProxy1->error:false under the MossLog tag.
        MossLogger.debug("MossLog", "inlineMethodProxy1->error:" + virtual);
        // Returns a newly allocated Object rather than null, so callers always get a non-null
        // value on this path, but it is a distinct instance on each call and carries no data.
        return new Object();
    }
    /**
     * Identical to inlineMethodProxy1, except that 2 is the number given to iS and aD and used in
     * the log text.
     */
    public static Object inlineMethodProxy2(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 2, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 2, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy2->error:" + virtual);
        return new Object();
    }
    /**
     * Number 3 goes to both calls; a mistyped number in only one of them would make iS and aD
     * receive different numbers for the same invocation.
     */
    public static Object inlineMethodProxy3(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 3, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 3, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy3->error:" + virtual);
        return new Object();
    }
    public static Object inlineMethodProxy4(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 4, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 4, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        // With virtual true and iS returning false, this logs inlineMethodProxy4->error:true.
        MossLogger.debug("MossLog", "inlineMethodProxy4->error:" + virtual);
        return new Object();
    }
    public static Object inlineMethodProxy5(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        // The byte conversion happens once per array, so iS and aD both see Byte 1 or Byte 0 for
        // method 5, derived from the same boolean parameter.
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 5, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 5, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy5->error:" + virtual);
        return new Object();
    }
    public static Object inlineMethodProxy6(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 6, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            // For method 6 the result of aD is returned as is, and the log and new Object lines
            // below are skipped entirely.
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 6, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy6->error:" + virtual);
        return new Object();
    }
    /**
     * Number 7. args, argTypes and returnType are not inspected here; they are only placed by
     * reference into slots 2, 3 and 4 of the array.
     */
    public static Object inlineMethodProxy7(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 7, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 7, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy7->error:" + virtual);
        return new Object();
    }
    /**
     * Method 8 places mossContext, which may be any object or null, in slot 0 without inspecting
     * it.
     */
    public static Object inlineMethodProxy8(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 8, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 8, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy8->error:" + virtual);
        return new Object();
    }
    public static Object inlineMethodProxy9(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 9, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 9, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        // When iS returns false, method 9 logs inlineMethodProxy9->error: followed by the boolean,
        // then hands back a fresh Object.
        MossLogger.debug("MossLog", "inlineMethodProxy9->error:" + virtual);
        return new Object();
    }
    /**
     * Two-digit numbers work the same way: 10 is passed as an int in the fifth argument position
     * of both calls.
     */
    public static Object inlineMethodProxy10(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 10, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 10, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy10->error:" + virtual);
        return new Object();
    }
    /**
     * In method 11, changeQuickRedirect is read once for iS and again for aD, so each call sees
     * the field's value at the moment of its own read.
     */
    public static Object inlineMethodProxy11(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 11, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 11, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy11->error:" + virtual);
        return new Object();
    }
    public static Object inlineMethodProxy12(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 12, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 12, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        // The log text embeds 12 in the method name, which is the only thing in the message that
        // shows which numbered proxy took the iS-false path.
        MossLogger.debug("MossLog", "inlineMethodProxy12->error:" + virtual);
        return new Object();
    }
    /**
     * The literal true in the fourth position is the same in all twenty methods; only the number
     * 13 distinguishes this call.
     */
    public static Object inlineMethodProxy13(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 13, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 13, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy13->error:" + virtual);
        return new Object();
    }
    /**
     * Method 14 keeps the same order: iS is called first, and aD is called only after iS returns
     * true.
     */
    public static Object inlineMethodProxy14(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 14, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 14, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy14->error:" + virtual);
        return new Object();
    }
    /**
     * Method 15 is static and reads no field except changeQuickRedirect, so it can be called from
     * any class without an instance.
     */
    public static Object inlineMethodProxy15(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 15, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 15, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy15->error:" + virtual);
        return new Object();
    }
    public static Object inlineMethodProxy16(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 16, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 16, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        // For method 16, this debug call is the only side effect on the false path.
        MossLogger.debug("MossLog", "inlineMethodProxy16->error:" + virtual);
        return new Object();
    }
    /**
     * Number 17. The Class array passed to both calls is rebuilt each time, with five entries
     * matching this method's own parameter list.
     */
    public static Object inlineMethodProxy17(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 17, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 17, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy17->error:" + virtual);
        return new Object();
    }
    /**
     * In method 18, the trailing Object.class in both calls matches the declared return type.
     */
    public static Object inlineMethodProxy18(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 18, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 18, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy18->error:" + virtual);
        return new Object();
    }
    /**
     * Method 19, like every proxy here, passes null as the second argument of both calls.
     */
    public static Object inlineMethodProxy19(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 19, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 19, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy19->error:" + virtual);
        return new Object();
    }
    /**
     * 20 is the highest number here; a further proxy would carry 21 in its name, in both calls and
     * in its log text.
     */
    public static Object inlineMethodProxy20(Object mossContext, boolean virtual, Object[] args, Class[] argTypes, Class returnType) {
        if (MossProxy.iS(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 20, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class)) {
            return (Object) MossProxy.aD(new Object[]{mossContext, virtual ? (byte) 1 : (byte) 0, args, argTypes, returnType}, null, changeQuickRedirect, true, 20, new Class[]{Object.class, Boolean.TYPE, Object[].class, Class[].class, Class.class}, Object.class);
        }
        MossLogger.debug("MossLog", "inlineMethodProxy20->error:" + virtual);
        // Like every other proxy, method 20 ends with a non-null fresh Object when iS returns
        // false.
        return new Object();
    }

}
