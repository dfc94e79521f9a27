package com.bellenix.xunai.function.square.bean;

/** The server's answer to removing a moment. */
public class CommentRemove {
}
