package com.bellenix.xunai.function.im.messages

import com.bellenix.xunai.function.im.model.IMUserInfoCardModel

/** A local card at the top of a chat with the partner's profile. */
class UserInfoCardMessage(val infoCard: IMUserInfoCardModel = IMUserInfoCardModel())
