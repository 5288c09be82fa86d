package com.pelmebex.jms;

import com.pelmebex.thumbnail.Thumbnail;

/**
 * 
 * @ClassName: JmsThumnailSender 
 */
public interface JmsThumnailSender extends Thumbnail {
	
}
