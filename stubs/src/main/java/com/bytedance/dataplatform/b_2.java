package com.bytedance.dataplatform;

/**
 * Stand-in for the A/B experiment SDK (not served by any registry): the base of an experiment
 * declaration, whose type argument is the type of the experiment's value.
 */
public abstract class b_2<T> {
}
