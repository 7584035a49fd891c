package androidx.viewbinding;

import android.view.View;
import androidx.annotation.NonNull;

/**
 * Stand-in for androidx.databinding:viewbinding, which the registry does not serve.
 * Same shape as the real interface.
 */
public interface ViewBinding {
  @NonNull
  View getRoot();
}
