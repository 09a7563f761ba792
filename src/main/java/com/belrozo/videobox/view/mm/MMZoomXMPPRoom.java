/*
 * A serializable pair of a channel jid and its name, so the pair can be carried in bundles and
 * intents. Only the jid can be changed after construction.
 */
package com.belrozo.videobox.view.mm;

import java.io.Serializable;

/**
 * A public channel as listed in the channel directory: its jid and name.
 */
public class MMZoomXMPPRoom implements Serializable {
    /**
     * A fixed id keeps earlier serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String jid;
    private String name;

    /**
     * The no-argument constructor leaves both jid and name null.
     */
    public MMZoomXMPPRoom() {
    }

    public MMZoomXMPPRoom(String jid, String name) {
        this.jid = jid;
        this.name = name;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }
}
