/*
 * Splits the inbound byte stream into frames keyed by a 2-byte command id. Most framed ids carry a
 * 4-byte length after the id, and the frame is that 6-byte header plus the body. Member status
 * counts 29-byte records, id 18 is a fixed 3-byte frame, and other ids pass all buffered bytes
 * through. After a reset, returning false makes CumulativeProtocolDecoder keep the bytes and wait
 * for more data.
 */
package com.neusoft.core.http.socket.codec;

import com.neusoft.core.http.socket.SocketMsgId;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class ResponseDecoder extends CumulativeProtocolDecoder {
	IoBuffer cache = IoBuffer.allocate(0).setAutoExpand(true);

	@Override
	public boolean doDecode(IoSession _session, IoBuffer _buf, ProtocolDecoderOutput out) throws Exception {
		boolean result = false;
		// At least 2 bytes are needed to read the command id; with fewer, false is returned and
		// nothing is consumed.
		if (_buf.remaining() > 1) {
			_buf.mark();
			// getShort is signed, so an id of 0x8000 or above becomes negative and falls to the
			// default branch.
			int cmd = _buf.getShort();
			switch (cmd) {
			case SocketMsgId.MSG_LOGIN:
				if (_buf.remaining() < 4) {
					_buf.reset();
					break;
				}
				// Example: length 10 needs 10 body bytes after the header, so content is 16 bytes
				// copied from the mark.
				int length = readLength(_buf);
				if (length > _buf.remaining()) {
					_buf.reset();
					break;
				}
				// Rewinding to the mark puts the command id and length back into the emitted
				// frame, which is why 6 is added to the body size.
				_buf.reset();
				byte[] content = new byte[length + 6];
				_buf.get(content);
				out.write(IoBuffer.wrap(content));
				result = true;
				break;

			case SocketMsgId.MSG_SEND_CHAT_CONTENT:
				if (_buf.remaining() < 4) {
					_buf.reset();
					break;
				}
				length = readLength(_buf);
				if (length > _buf.remaining()) {
					_buf.reset();
					break;
				}
				_buf.reset();
				byte[] content261 = new byte[length + 6];
				_buf.get(content261);
				out.write(IoBuffer.wrap(content261));
				result = true;
				break;
			case 18:
				if (_buf.remaining() < 1) {
					_buf.reset();
					break;
				}
				_buf.reset();
				// A fixed 3-byte frame; with only 2 bytes buffered, false is returned to wait for more.
				byte[] content18 = new byte[3];
				_buf.get(content18);
				out.write(IoBuffer.wrap(content18));
				result = true;
				break;
			case SocketMsgId.MSG_RECEIVE_MEMBER_STATUS:
				// the length field counts records of 29 bytes each
				if (_buf.remaining() < 4) {
					_buf.reset();
					break;
				}
				length = readLength(_buf);
				// The long cast stops a large record count from overflowing int. Example: length 2
				// needs 58 body bytes and gives a 64-byte frame.
				if ((long) length * 29 > _buf.remaining()) {
					_buf.reset();
					break;
				}
				_buf.reset();
				byte[] content3 = new byte[length * 29 + 6];
				_buf.get(content3);
				out.write(IoBuffer.wrap(content3));
				result = true;
				break;
			case SocketMsgId.MSG_RECEIVE_CHAT_CONTENT_PUSH:
				if (_buf.remaining() < 4) {
					_buf.reset();
					break;
				}
				length = readLength(_buf);
				if (length > _buf.remaining()) {
					_buf.reset();
					break;
				}
				_buf.reset();
				byte[] content322 = new byte[length + 6];
				_buf.get(content322);
				out.write(IoBuffer.wrap(content322));
				result = true;
				break;
			case 10:
			case 2:
			case 519:
			case 513:
			case 260:
			case 262:
			case 514:
			// These ids and any unlisted id are not framed. Every byte from the id onward is
			// emitted as one message, so a partial read or several joined frames pass through
			// unsplit.
			default:
				_buf.reset();
				byte[] netData = new byte[_buf.remaining()];
				_buf.get(netData);
				out.write(IoBuffer.wrap(netData));
				result = true;
				break;

			}
		}
		return result;
	}

	/**
	 * A negative value, meaning a length field with its top bit set, raises
	 * ProtocolDecoderException before it can size an array.
	 */
	private static int readLength(IoBuffer buf) throws ProtocolDecoderException {
		int length = buf.getInt();
		if (length < 0) {
			throw new ProtocolDecoderException("Invalid length: " + length);
		}
		return length;
	}

}
