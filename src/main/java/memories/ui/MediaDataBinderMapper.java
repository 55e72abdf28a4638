/*
 * Tells the data binding library which binding class to create for three layouts, choosing between
 * a day variant and a night variant by the root view's tag. Layout resource ids are first turned
 * into local ids 1 to 3 through INTERNAL_LAYOUT_ID_LOOKUP. The view's tag then picks the class,
 * and a tag that names neither variant throws. getLayoutId and convertBrIdToString answer the
 * reverse lookups, and collectDependencies lists the library's base adapters mapper as a
 * dependency.
 */
package memories.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.memory.binding.ColoredItemAltBindingImpl;
import app.ui.memory.binding.ColoredItemBindingImpl;
import app.ui.memory.binding.MediaListAltBindingImpl;
import app.ui.memory.binding.MediaListBindingImpl;
import app.ui.memory.binding.MemoryDetailBindingImpl;
import app.ui.memory.binding.MemoryDetailLandBindingImpl;

import com.lanlera.memories.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class MediaDataBinderMapper extends DataBinderMapper {
  static final int LAYOUT_CUSTOMALERTDIALOG = 1;

  static final int LAYOUT_FRAGMENTMEDIA = 2;

  static final int LAYOUT_FRAGMENTOPENEDMEMORY = 3;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local ids start at 1 and callers test
   * for a value greater than 0.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_alert_dialog, LAYOUT_CUSTOMALERTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_media, LAYOUT_FRAGMENTMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_opened_memory, LAYOUT_FRAGMENTOPENEDMEMORY);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout outside the table gives 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root has no tag cannot be matched, so it throws rather than returning
      // null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      } else {
        switch(localizedLayoutId) {
          case  LAYOUT_CUSTOMALERTDIALOG: {
            if ("layout-night/custom_alert_dialog_0".equals(tag)) {
              return new ColoredItemAltBindingImpl(component, view);
            }
            if ("layout/custom_alert_dialog_0".equals(tag)) {
              return new ColoredItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for custom_alert_dialog is invalid. Received: " + tag);
          }
          case  LAYOUT_FRAGMENTMEDIA: {
            if ("layout-night/fragment_media_0".equals(tag)) {
              return new MediaListAltBindingImpl(component, view);
            }
            if ("layout/fragment_media_0".equals(tag)) {
              return new MediaListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_media is invalid. Received: " + tag);
          }
          // For this layout the day tag maps to MemoryDetailBindingImpl and the night tag to
          // MemoryDetailLandBindingImpl.
          case  LAYOUT_FRAGMENTOPENEDMEMORY: {
            if ("layout/fragment_opened_memory_0".equals(tag)) {
              return new MemoryDetailBindingImpl(component, view);
            }
            if ("layout-night/fragment_opened_memory_0".equals(tag)) {
              return new MemoryDetailLandBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_opened_memory is invalid. Received: " + tag);
          }
        }
      }
    }
    return null;
  }

  /**
   * For several root views, only the first view's tag is checked. Every path that does not throw
   * returns null, because no binding class is chosen here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * A null tag is handled as an empty string, and any tag that is not listed gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The root tags the first getDataBinder accepts, day and night alike.
    switch (tag == null ? "" : tag.replace("layout-night/", "layout/")) {
      case "layout/custom_alert_dialog_0": return R.layout.custom_alert_dialog;
      case "layout/fragment_media_0": return R.layout.fragment_media;
      case "layout/fragment_opened_memory_0": return R.layout.fragment_opened_memory;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The ids the bindings notify: 1 the view model, 2 the item; 0 is every property.
    switch (localId) {
      case 0: return "_all";
      case 1: return "viewModel";
      case 2: return "item";
    }
    return null;
  }
}
