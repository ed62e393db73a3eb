/*
 * Gives typed access to the views of a layout with a toolbar, a checkbox, a progress bar, a list
 * and two text labels, plus the NewsViewModel bound to them. Subclasses supply the views through
 * the constructor and decide how setViewModel applies the model.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ToolbarListBinding extends ViewDataBinding {
  /**
   * Protected so that subclasses implementing setViewModel can store and read the model.
   */
  protected NewsViewModel viewModel;

  public final CheckBox checkBox;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final TextView summaryText;

  public final Toolbar toolbar;

  public final TextView titleText;

  protected ToolbarListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar, CheckBox checkBox, ImageView imageView, ProgressBar progressBar,
      RecyclerView recyclerView, TextView titleText, TextView summaryText) {
    // The binding component, root view and local field count go unchanged to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.checkBox = checkBox;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.summaryText = summaryText;
  }

  public abstract void setViewModel(NewsViewModel viewModel);
}
