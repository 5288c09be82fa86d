/*
 * Exception the thumbnail code throws when copying, converting or storing a picture fails; its
 * four constructors hand message and cause straight to NestedInspectException.
 */
package com.pelmebex.thumbnail.exception;

import com.pelmebex.exception.NestedInspectException;

public class ImageConvertException extends NestedInspectException {

	private static final long serialVersionUID = -4330735333892692106L;

	public ImageConvertException(){
		super();
	}
	
	public ImageConvertException(String message) {
		super(message);
	}

	public ImageConvertException(Throwable cause) {
		super(cause);
	}

	public ImageConvertException(String message, Throwable cause) {
		super(message, cause);
	}
	

}
