/*
 * Exposes the views of the activity_duplicate_files layout as public final fields for the
 * duplicate-files screen. The static inflate and bind factories all go through ViewDataBinding
 * using this layout id. The overloads without a component argument supply DataBindingUtil's
 * default component. The concrete subclass finds each view and passes it to the protected
 * constructor.
 */
package com.example.newvideorecoveryfevery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.example.newvideorecoveryfevery.R;

public abstract class ActivityDuplicateFilesBinding extends ViewDataBinding {
    public final ImageView btnBack;
    public final TextView duplicatesFound;
    public final LottieAnimationView lavProgressbar;
    public final TextView noFilesTextView;
    public final TextView progressText;
    public final RecyclerView recyclerView;
    public final LinearLayout scanContainer;
    public final TextView statusTextView;
    public final TextView txtHeading;

    /**
     * Only subclasses call this, passing the views already located in the inflated hierarchy. A
     * local field count of zero from the subclass means no observable fields are tracked.
     */
    protected ActivityDuplicateFilesBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnBack2, TextView duplicatesFound2, LottieAnimationView lavProgressbar2, TextView noFilesTextView2, TextView progressText2, RecyclerView recyclerView2, LinearLayout scanContainer2, TextView statusTextView2, TextView txtHeading2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack2;
        this.duplicatesFound = duplicatesFound2;
        this.lavProgressbar = lavProgressbar2;
        this.noFilesTextView = noFilesTextView2;
        this.progressText = progressText2;
        this.recyclerView = recyclerView2;
        this.scanContainer = scanContainer2;
        this.statusTextView = statusTextView2;
        this.txtHeading = txtHeading2;
    }

    /**
     * Inflates the layout into an optional parent; attachToRoot has the usual LayoutInflater
     * meaning.
     */
    public static ActivityDuplicateFilesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDuplicateFilesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates the given layout id and returns the binding object created for
        // it, which is cast to this type.
        return (ActivityDuplicateFilesBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_duplicate_files, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the root's layout params are not resolved against any
     * container.
     */
    public static ActivityDuplicateFilesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDuplicateFilesBinding inflate(LayoutInflater inflater, Object component) {
        return (ActivityDuplicateFilesBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_duplicate_files, null, false, component);
    }

    /**
     * Binds to a view that already holds this layout instead of inflating a new one.
     */
    public static ActivityDuplicateFilesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityDuplicateFilesBinding bind(View view, Object component) {
        // Passing the layout id lets the base class create the binding that matches this layout
        // for the given view.
        return (ActivityDuplicateFilesBinding) bind(component, view, R.layout.activity_duplicate_files);
    }
}
