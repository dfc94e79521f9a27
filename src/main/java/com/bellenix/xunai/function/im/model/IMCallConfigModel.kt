package com.bellenix.xunai.function.im.model

/** Whether this user may call the chat partner, by voice and by video. */
class IMCallConfigModel(val voiceCall: VoiceCall? = null, val videoCall: VideoCall? = null)
