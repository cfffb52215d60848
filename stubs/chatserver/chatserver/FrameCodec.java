// Stand-in for the app's chat socket server (Apache Mina, port 8918): server side of the app's binary frames
// (core.http.socket.*, core.chat.service.ChatClient). Every frame starts with a 2-byte command; the decoder
// cuts the stream into whole frames by each command's layout, the encoder writes the built frames as they are.
package chatserver;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

class FrameCodec implements ProtocolCodecFactory {

    private final ProtocolDecoder decoder = new Decoder();
    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
            out.write(message);
        }
    };

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

    /** Emits each whole client frame (command included) as its own IoBuffer. */
    static class Decoder extends CumulativeProtocolDecoder {

        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
            if (in.remaining() < 2) {
                return false;
            }
            int start = in.position();
            short cmd = in.getShort(start);
            int size = frameSize(cmd, in, start);
            if (size == 0) {
                return false; // wait for more bytes
            }
            if (size < 0) {
                // unknown command: nothing tells where it ends, so drop what is buffered
                in.position(in.limit());
                return false;
            }
            byte[] frame = new byte[size];
            in.get(frame);
            out.write(IoBuffer.wrap(frame));
            return true;
        }

        /** Whole frame length, 0 when more bytes are needed, -1 for an unknown command. */
        private static int frameSize(short cmd, IoBuffer in, int start) {
            int have = in.limit() - start;
            int size;
            switch (cmd) {
                case Cmd.HEART_BEAT:
                case Cmd.START_RECEIVE_MEMBER:
                case Cmd.STOP_RECEIVE_MEMBER:
                    size = 2;
                    break;
                case Cmd.USER_LOCATION:
                    size = 31;
                    break;
                case Cmd.USER_LOCATION_BATCH:
                    if (have < 6) {
                        return 0;
                    }
                    size = 6 + in.getInt(start + 2) * 29;
                    break;
                case Cmd.LOGIN: {
                    // short, long userId, int n, n bytes password, int m, m bytes appId, long
                    if (have < 14) {
                        return 0;
                    }
                    int pwd = in.getInt(start + 10);
                    if (have < 18 + pwd) {
                        return 0;
                    }
                    size = 14 + pwd + 4 + in.getInt(start + 14 + pwd) + 8;
                    break;
                }
                case Cmd.REGIST_GROUP_CHATROOM:
                case Cmd.LOGOUT_GROUP_CHATROOM:
                    size = 18;
                    break;
                case Cmd.REGIST_CHATROOM:
                case Cmd.LOGOUT_CHATROOM:
                    size = 6;
                    break;
                case Cmd.ROUTE_RUN_START:
                case Cmd.LIVEROOM_LOCATION_UPDATE:
                case Cmd.LIVEROOM_RUNNING:
                case Cmd.LIVEROOM_RUNNING_STOP:
                case Cmd.LIVEROOM_QMX_RUNNING:
                case Cmd.LIVEROOM_QMX_RUNNING_STOP:
                    size = 38;
                    break;
                case Cmd.SEND_CHAT_CONTENT:
                case Cmd.CHAT_CONTENT_PUSH:
                    if (have < 6) {
                        return 0;
                    }
                    size = 6 + in.getInt(start + 2);
                    break;
                default:
                    return -1;
            }
            if (size < 2) {
                return -1;
            }
            return have >= size ? size : 0;
        }
    }
}
