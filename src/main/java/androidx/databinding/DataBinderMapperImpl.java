package androidx.databinding;

/**
 * The merged mapper DataBindingUtil looks up: the app module's mapper, which brings in the core
 * module's and the base adapters' through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new pl.renlabex.app.DataBinderMapperImpl());
  }
}
