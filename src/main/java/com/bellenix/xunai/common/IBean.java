package com.bellenix.xunai.common;

/** Marks a class that is written to or read from JSON as it is. */
public interface IBean {
}
