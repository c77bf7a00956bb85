/*
 * Declares no methods, so it can only serve as a type.
 */
package com.zalbezo.gp.listener;

public interface OnBindListener {
}
