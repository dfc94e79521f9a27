/*
 * Plain constants with no fields; each MineAbility carries one to name the screen its grid entry
 * opens.
 */
package com.bellenix.xunai.function.mine.bean

/** The screens the mine tab's grid opens. */
enum class MineAbilityType {
    SCORE, INVITE, INVITE_LIST, TASK, AUTHENTICATION, LEVEL, GODDESS, VIP, MESSAGE, HELLO, DYNAMIC, SERVICE, REPORT, SETTING
}
