// Stands in for com.gavin.com.library.listener.PowerGroupListener (StickyDecoration): names a row's group and builds its header view.
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener {

    String getGroupName(int position);

    View getGroupView(int position);
}
