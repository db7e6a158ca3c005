/*
 * Exposes the views of the li_large_dup row layout as public final fields: the container, the
 * description layout, an image, a name and size label and a popup origin. Every inflate and bind
 * factory delegates to ViewDataBinding with this layout id; the overloads without a component use
 * DataBindingUtil's default component. The concrete subclass locates the views and hands them to
 * the protected constructor.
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

import com.example.newvideorecoveryfevery.R;

public abstract class LiLargeDupBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final LinearLayout desLayout;
    public final ImageView image;
    public final TextView nameSizeTextView;
    public final ImageView popupOrigin;

    /**
     * The subclass passes the views it has already found, including the row root as container.
     */
    protected LiLargeDupBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container2, LinearLayout desLayout2, ImageView image2, TextView nameSizeTextView2, ImageView popupOrigin2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container2;
        this.desLayout = desLayout2;
        this.image = image2;
        this.nameSizeTextView = nameSizeTextView2;
        this.popupOrigin = popupOrigin2;
    }

    /**
     * Inflates a row, optionally attaching it to the parent with the usual LayoutInflater meaning.
     */
    public static LiLargeDupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LiLargeDupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The result is the binding created for li_large_dup, cast to this type.
        return (LiLargeDupBinding) ViewDataBinding.inflateInternal(inflater, R.layout.li_large_dup, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the row root's layout params are left unresolved.
     */
    public static LiLargeDupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LiLargeDupBinding inflate(LayoutInflater inflater, Object component) {
        return (LiLargeDupBinding) ViewDataBinding.inflateInternal(inflater, R.layout.li_large_dup, null, false, component);
    }

    /**
     * Binds an existing row view instead of inflating a new one.
     */
    public static LiLargeDupBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LiLargeDupBinding bind(View view, Object component) {
        // The layout id lets the base class produce the matching binding for the view.
        return (LiLargeDupBinding) bind(component, view, R.layout.li_large_dup);
    }
}
