// Stand-in for the app's chat socket server (Apache Mina, port 8918): what the chat server asks the
// account side about rooms and users. backend.StoreDirectory answers it from the HTTP stand-in's store.
package chatserver;

import java.util.Collection;

public interface Directory {

    /** User ids in the group room (a run group or an activity), or null when there is no such room. */
    Collection<Long> members(long groupId);

    /** The type the app files a group room's messages under: 1 activity room, 2 run-group room. */
    int roomType(long groupId);

    String nickName(long userId);

    int imageVersion(long userId);

    /** Notes a one-to-one conversation, so that each of the two lists the other among its chat rooms. */
    void talked(long userId, long otherId);

    /** Keeps the bytes of a picture or voice message and returns its address relative to the API base (SERVER_URL). */
    String keepFile(long chatId, byte[] data);

    /** The other members of every room the user is in: they see the user's live position. */
    Collection<Long> roommates(long userId);
}
