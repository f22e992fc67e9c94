/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package cn.gallemex.mcs.android.exception;

public class CustomException extends Exception {

	public CustomException(String message) {
		super(message);
	}
}
