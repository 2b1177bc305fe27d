/*
 * Wraps the ShareChannel given to the constructor, available via the public field or getChannel.
 */
package com.lorvevia.ergedd.event;

import com.lorvevia.ergedd.data.ShareChannel;

public class ShareCancelEvent {
    public ShareChannel channel;

    public ShareCancelEvent(ShareChannel channel) {
        this.channel = channel;
    }

    public ShareChannel getChannel() {
        return channel;
    }
}
