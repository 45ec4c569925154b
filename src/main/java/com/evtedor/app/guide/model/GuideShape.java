/*
 * Only holds the Shape enum; the private constructor keeps the outer class from being
 * instantiated.
 */
package com.evtedor.app.guide.model;

/** The outline a highlight is cut out of the mask with. */
public final class GuideShape {
    private GuideShape() {
    }

    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }
}
