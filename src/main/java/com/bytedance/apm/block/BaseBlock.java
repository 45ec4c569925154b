package com.bytedance.apm.block;

/**
 * Base of the block monitors that follow the app's activities.
 */
public abstract class BaseBlock {
}
