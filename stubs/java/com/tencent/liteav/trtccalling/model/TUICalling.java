// Stands in for TUICalling (Tencent TUICalling module, com.tencent.liteav.trtccalling.model.TUICalling): the
// call type, the app's call sources and end types, as the callers use them (by ordinal).
package com.tencent.liteav.trtccalling.model;

public interface TUICalling {
    enum Type {
        AUDIO,
        VIDEO
    }

    /** Where an invite comes from. */
    enum Source {
        NORMAL,
        SPEEDMATCH
    }

    /** Why a call was hung up. */
    enum EndType {
        HANGUP,
        GOLD_NOT_ENOUGH
    }
}
