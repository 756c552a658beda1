/*
 * Wires the ViewHolder's four view fields to views found by id inside the row, and clears them
 * again on unbind. Each lookup fails if the id is absent or the view has another type.
 */
package com.evberen.riteboost.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberen.riteboost.R;

public class CustomKeywordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomKeywordAdapter.ViewHolder target;

  public CustomKeywordAdapter$ViewHolder_ViewBinding(CustomKeywordAdapter.ViewHolder target, View source) {
    this.target = target;

    target.undoLayout = Utils.findRequiredViewAsType(source, R.id.layout_undo, "field 'undoLayout'", LinearLayout.class);
    target.enhanceLayout = Utils.findRequiredViewAsType(source, R.id.layout_enhance, "field 'enhanceLayout'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.lockImage = Utils.findRequiredViewAsType(source, R.id.image_pin, "field 'lockImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    CustomKeywordAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.undoLayout = null;
    target.enhanceLayout = null;
    target.title = null;
    target.lockImage = null;
  }
}
