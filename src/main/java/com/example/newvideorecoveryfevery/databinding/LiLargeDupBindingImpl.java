/*
 * Concrete binding for the li_large_dup row. Four view ids map to slots 1 to 4, and mapBindings
 * fills a 5-slot array where slot 0 is the root, which also serves as the container field. The row
 * has no variables or observed fields, so the dirty flag only switches between 1 (rebind pending)
 * and 0 (done).
 */
package com.example.newvideorecoveryfevery.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.example.newvideorecoveryfevery.R;

public class LiLargeDupBindingImpl extends LiLargeDupBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.image, 1);
        sViewsWithIds.put(R.id.popup_origin, 2);
        sViewsWithIds.put(R.id.des_layout, 3);
        sViewsWithIds.put(R.id.name_size_text_view, 4);
    }

    public LiLargeDupBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots are the root plus the four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LiLargeDupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order: the container comes from root slot 0,
        // desLayout from slot 3, image from slot 1, the text from slot 4 and popupOrigin from slot
        // 2.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (LinearLayout) bindings[3], (ImageView) bindings[1], (TextView) bindings[4], (ImageView) bindings[2]);
        this.mDirtyFlags = -1;
        // Because the container is the root, its layout tag is cleared through that field before
        // setRootTag records this binding on the root view.
        this.container.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets the single pending bit; requestRebind schedules executeBindings to clear it.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * With no declared variables, any id is accepted and ignored.
     */
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so executing only resets the pending flag.
            this.mDirtyFlags = 0;
        }
    }
}
