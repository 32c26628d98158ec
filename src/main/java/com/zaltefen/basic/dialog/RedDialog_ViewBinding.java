/*
 * ButterKnife binding that fills RedDialog's two view fields from the given root by id and clears
 * them on unbind.
 */
package com.zaltefen.basic.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaltefen.guess.R;

public class RedDialog_ViewBinding implements Unbinder {
    private RedDialog target;

    public RedDialog_ViewBinding(RedDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type.
        target.ll_get_red =	  Utils.findRequiredViewAsType(source, R.id.ll_get_red, "field 'll_get_red'", LinearLayout.class);
        target.iv_red_close = Utils.findRequiredViewAsType(source, R.id.iv_red_close, "field 'iv_red_close'", ImageView.class);
    }

    @Override
    public void unbind() {
        RedDialog target = this.target;
        // A second unbind throws, since the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_get_red = null;
        target.iv_red_close = null;
    }
}
