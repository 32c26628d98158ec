/*
 * Callbacks: a boolean one for a source and target holder, and one for a single holder.
 */
package com.yanzhenjie.recyclerview.swipe.a;

import androidx.recyclerview.widget.RecyclerView;

public interface c {
    boolean a(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    void a(RecyclerView.ViewHolder viewHolder);
}
