// Stands in for com.whodm.devkit.recyclerview.ItemBean (whodm devkit recyclerview): the marker of a row's data in a mixed list.
package com.whodm.devkit.recyclerview;

public interface ItemBean {
}
