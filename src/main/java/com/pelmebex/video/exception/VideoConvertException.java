/*
 * Signals a failed video conversion; each constructor passes its message and cause unchanged to
 * NestedInspectException and adds no state of its own.
 */
package com.pelmebex.video.exception;

import com.pelmebex.exception.NestedInspectException;

public class VideoConvertException extends NestedInspectException
{

    private static final long serialVersionUID = -4330735333892692106L;
    
    public VideoConvertException()
    {
        super();
    }

    public VideoConvertException(String msg)
    {
        super(msg);
    }

    public VideoConvertException(Throwable ex)
    {
        super(ex);
    }

    public VideoConvertException(String msg, Throwable ex)
    {
        super(msg,ex);
    }

}
