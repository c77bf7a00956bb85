/*
 * Declares nothing, so implementing it adds only the type.
 */
package com.zalbezo.gp.listener;

public interface OnGooglePayListener {
}
