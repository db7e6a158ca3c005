/*
 * Concrete binding for the duplicate-files screen. A static table gives each view id a slot from 1
 * to 9, and mapBindings walks the root to fill a 10-slot array whose slot 0 is the root
 * LinearLayout. The private constructor passes those slots to the superclass fields. The layout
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
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.newvideorecoveryfevery.R;

public class ActivityDuplicateFilesBindingImpl extends ActivityDuplicateFilesBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    static {
        // Each value is a slot index in the array that mapBindings fills, for example
        // recycler_view goes to slot 9 and becomes the recyclerView field.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.btnBack, 1);
        sViewsWithIds.put(R.id.txtHeading, 2);
        sViewsWithIds.put(R.id.scan_container, 3);
        sViewsWithIds.put(R.id.lav_progressbar, 4);
        sViewsWithIds.put(R.id.status_text_view, 5);
        sViewsWithIds.put(R.id.duplicates_found, 6);
        sViewsWithIds.put(R.id.progress_text, 7);
        sViewsWithIds.put(R.id.no_files_text_view, 8);
        sViewsWithIds.put(R.id.recycler_view, 9);
    }

    public ActivityDuplicateFilesBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots are the root plus the nine id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ActivityDuplicateFilesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order rather than slot order, for example
        // duplicatesFound takes slot 6 and txtHeading slot 2.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[6], (LottieAnimationView) bindings[4], (TextView) bindings[8], (TextView) bindings[7], (RecyclerView) bindings[9], (LinearLayout) bindings[3], (TextView) bindings[5], (TextView) bindings[2]);
        // All bits are set until invalidateAll narrows the flag to the single pending bit.
        this.mDirtyFlags = -1;
        LinearLayout linearLayout = (LinearLayout) bindings[0];
        this.mboundView0 = linearLayout;
        // The root's layout tag is cleared, and setRootTag then records this binding on the root
        // so later bind calls for the view find this object.
        linearLayout.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Marks the one pending bit; requestRebind schedules executeBindings, which clears it.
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
     * The layout declares no variables, so every id is accepted and nothing is stored.
     */
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // No expressions are bound, so executing only clears the pending flag.
            this.mDirtyFlags = 0;
        }
    }
}
