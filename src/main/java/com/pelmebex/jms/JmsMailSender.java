package com.pelmebex.jms;

import com.pelmebex.mail.EmailSender;

/**
 * 
 * @ClassName: JmsMailSender 
 */
public interface JmsMailSender extends EmailSender {
	
}
