/*
 * getDataBinder and getLayoutId read the same table of two layouts from opposite ends, so the tag
 * strings in both must stay identical: a binding is built only when the view's root tag is one
 * that getLayoutId maps to the requested id. The multi-view getDataBinder and convertBrIdToString
 * return null for any input.
 */
package com.example.newvideorecoveryfevery;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.example.newvideorecoveryfevery.databinding.ActivityDuplicateFilesBindingImpl;
import com.example.newvideorecoveryfevery.databinding.LiLargeDupBindingImpl;

// Maps the app's binding layouts, by id and root tag, to their committed binding classes
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // An id match with any other tag, or with a null tag, falls through to null rather than
        // building the binding.
        if (layoutId == R.layout.activity_duplicate_files && "layout/activity_duplicate_files_0".equals(tag)) {
            return new ActivityDuplicateFilesBindingImpl(component, view);
        }
        if (layoutId == R.layout.li_large_dup && "layout/li_large_dup_0".equals(tag)) {
            return new LiLargeDupBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_duplicate_files_0".equals(tag)) {
            return R.layout.activity_duplicate_files;
        }
        if ("layout/li_large_dup_0".equals(tag)) {
            return R.layout.li_large_dup;
        }
        // 0 means no layout is known for the tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
