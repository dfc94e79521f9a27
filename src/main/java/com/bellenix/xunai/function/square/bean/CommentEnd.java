package com.bellenix.xunai.function.square.bean;

import com.whodm.devkit.recyclerview.ItemBean;

/** A row of the comment list: the end of the comments. */
public class CommentEnd implements ItemBean {
}
