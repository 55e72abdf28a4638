/*
 * Registers the app's binding mapper as the one DataBindingUtil asks for the binding class of each
 * layout.
 */
package androidx.databinding;

/**
 * What the data binding compiler would generate for the app: DataBindingUtil creates it with
 * new DataBinderMapperImpl(), and it adds the app's mapper (which brings the base adapters' one).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new memories.ui.MediaDataBinderMapper());
  }
}
