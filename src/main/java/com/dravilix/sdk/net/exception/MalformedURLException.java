/*
 * Unchecked exception wrapping a cause or a message; it is a separate type from
 * java.net.MalformedURLException, so the import decides which one a catch block handles.
 */
package com.dravilix.sdk.net.exception;

public class MalformedURLException extends RuntimeException {

	
	private static final long serialVersionUID = -6578270022525782986L;

	public MalformedURLException(Exception ex) {
		super(ex);
	}
	
	public MalformedURLException(String errMessage) {
		super(errMessage);
	}
}
