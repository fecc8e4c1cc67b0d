/*
 * Wraps a divider view in a binding object; bind only checks that the view is not null, since it
 * looks up no child views.
 */
package nl.vallelix.vallelix.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public final class DividerBlack10Binding {
  private final View rootView;

  private DividerBlack10Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static DividerBlack10Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DividerBlack10Binding((rootView));
  }
}
