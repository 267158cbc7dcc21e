/*
 * An interface with no methods, so it serves only as a type.
 */
package com.games.gp.sdks.account;

public interface OnExitGameListener {
}
