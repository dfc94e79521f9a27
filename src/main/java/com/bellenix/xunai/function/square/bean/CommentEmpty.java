package com.bellenix.xunai.function.square.bean;

import com.whodm.devkit.recyclerview.ItemBean;

/** A row of the comment list: no comments yet. */
public class CommentEmpty implements ItemBean {
}
