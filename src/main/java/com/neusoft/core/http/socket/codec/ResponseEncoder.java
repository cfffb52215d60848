/*
 * Passes outgoing IoBuffer messages through as raw bytes by copying them into a new array and
 * writing a wrapped buffer.
 */
package com.neusoft.core.http.socket.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class ResponseEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession _session, Object message, ProtocolEncoderOutput out) throws Exception {
		IoBuffer buf = IoBuffer.allocate(100).setAutoExpand(true);
		// A message that is not an IoBuffer raises ClassCastException.
		IoBuffer respCmd = (IoBuffer) message;
		// The copy is sized to the limit, so the message must sit at position 0 or get throws
		// BufferUnderflowException.
		byte[] data = new byte[respCmd.limit()];
		respCmd.get(data);
		out.write(IoBuffer.wrap(data));
	}

}
