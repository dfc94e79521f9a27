package com.bellenix.xunai.function.mine.bean

/** Posted when something shown on the mine tab changed elsewhere. */
class MineEvent
