/*
 * Checked exception with no members of its own, so callers must catch or declare it.
 */
package com.eltelor.catchphrase.app.exceptions;

public class TransientNetworkDisconnectionException extends Exception {

}
