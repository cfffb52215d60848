/*
 * Parses the two comment replies that arrive on the socket.
 */
package com.neusoft.core.http.socket.client;

import com.neusoft.core.http.socket.SocketMsgId;

import java.io.IOException;

import org.apache.mina.core.buffer.IoBuffer;

public class CommentClient {

	public static boolean responeCommenSend(IoBuffer buff){
		long errorcode = buff.getLong();
		// Any non-negative code, including 0, counts as sent.
		return errorcode >= 0;
	}
	
	public static String receiveCommentData(IoBuffer buff) throws IOException{
		// Skips a 4-byte field, then decodes the rest as a string.
		buff.getInt();
		return buff.getString(SocketMsgId.defaultDecoder);
	}
	
	
}
