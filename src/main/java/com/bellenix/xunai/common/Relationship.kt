/*
 * Each value is fixed in code, so reordering the entries does not change it.
 */
package com.bellenix.xunai.common

/** The relationship lists of a user: value is the list type the server and the screens use. */
enum class Relationship(val value: Int) {
    FOLLOW(1),
    FANS(2),
    FRIEND(3),
    CLOSE(4),
}
