package androidx.databinding;

// What the data-binding compiler would generate: DataBindingUtil's mapper, holding the app's
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * The app's own mapper is merged in, so DataBindingUtil can find its layouts.
     */
    DataBinderMapperImpl() {
        addMapper(new com.example.newvideorecoveryfevery.DataBinderMapperImpl());
    }
}
