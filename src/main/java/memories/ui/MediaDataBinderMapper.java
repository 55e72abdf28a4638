package memories.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import b.k.b_2;
import b.k.d_2;
import b.k.g.b.a_2;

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
public class MediaDataBinderMapper extends b_2 {
  static final int LAYOUT_CUSTOMALERTDIALOG = 1;

  static final int LAYOUT_FRAGMENTMEDIA = 2;

  static final int LAYOUT_FRAGMENTOPENEDMEMORY = 3;

  /**
   * Maps resource layout ids to the small local constants used in the switches below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_alert_dialog, LAYOUT_CUSTOMALERTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_media, LAYOUT_FRAGMENTMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_opened_memory, LAYOUT_FRAGMENTOPENEDMEMORY);
  }

  @Override
  public List<b_2> a() {
    ArrayList<b_2> result = new ArrayList<b_2>(1);
    result.add(new a_2());
    return result;
  }

  @Override
  public ViewDataBinding b(d_2 component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so a layout not in the table falls through
    // to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag set on the inflated root picks which binding to build. A known layout with no tag
      // is an error, not a null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      } else {
        switch(localizedLayoutId) {
          case  LAYOUT_CUSTOMALERTDIALOG: {
            // A "layout-night" tag selects the Alt binding, and the plain "layout" tag selects the
            // default one.
            if ("layout-night/custom_alert_dialog_0".equals(tag)) {
              return new ColoredItemAltBindingImpl(component, view);
            }
            if ("layout/custom_alert_dialog_0".equals(tag)) {
              return new ColoredItemBindingImpl(component, view);
            }
            // A known layout whose tag matches neither variant throws instead of returning null.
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
          case  LAYOUT_FRAGMENTOPENEDMEMORY: {
            // Here the plain tag gives MemoryDetailBindingImpl and the night tag gives
            // MemoryDetailLandBindingImpl.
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

  @Override
  public ViewDataBinding c(d_2 component, View[] views, int layoutId) {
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
}
