/*
 * Supplies MINA with one codec pair: the constructor builds a single ResponseDecoder and
 * ResponseEncoder, and every session that asks gets those same two instances back.
 */
package com.neusoft.core.http.socket.codec;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class CmccSipcCodecFactory implements ProtocolCodecFactory {

	private final ResponseDecoder decoder;

	private final ResponseEncoder encoder;

	public CmccSipcCodecFactory() {
		this(Charset.defaultCharset());
	}

	public CmccSipcCodecFactory(Charset charSet) {
		decoder = new ResponseDecoder();
		encoder = new ResponseEncoder();
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession arg0) throws Exception {
		// The same decoder object is returned for every session, so any state held in its own
		// fields is shared by all sessions.
		return decoder;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession arg0) throws Exception {

		return encoder;
	}

}
