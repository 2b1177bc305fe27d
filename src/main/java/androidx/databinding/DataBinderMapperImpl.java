package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil creates, as the data-binding compiler generates it:
 * it merges the app module's mapper, which adds its library mappers itself.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lorvevia.ergedd.DataBinderMapperImpl());
    }
}
