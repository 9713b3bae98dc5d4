/*
 * Lists a product's option groups, one row per group, with the group name as the title and a
 * horizontal nested list of that group's values built by OptionValueAdapter. The groups are
 * supplied through setOptionGroups, and the list stays empty until then. Each nested adapter
 * reports picks through a ValueListener bound to its group's row position. That listener records
 * the value in a shared map keyed by the position as a string and passes the whole map to the
 * callback given at construction. Binding errors, including a null variants list, are logged to
 * the crash reporter.
 */
package com.qualaro.robin.kotlin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaro.core.LiveVideoViewIds;

import com.craftbeerkings.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.data.model.response.product.OptionGroup;
import com.qualaro.robin.kotlin.data.model.response.product.ProductVariant;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OptionAdapter
  extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder>
{
  private Context context;
  /**
   * Receives the shared selectedOptions map itself after every pick, not a copy.
   */
  private Function1<? super HashMap<String, String>, Unit> onFinalSelectedOptionValue;
  private List<OptionGroup> optionGroups;
  /**
   * Keys are group positions as strings ("0", "1", ...) and values are the chosen value, one entry
   * per group, overwritten by later picks. The map is not cleared when setOptionGroups replaces
   * the groups.
   */
  private HashMap<String, String> selectedOptions;
  private List<ProductVariant> variants;
  
  /**
   * variants may be null. Binding a group then fails and is logged.
   */
  public OptionAdapter(Context context, List<ProductVariant> variants, Function1<? super HashMap<String, String>, Unit> onFinalSelectedOptionValue)
  {
    Intrinsics.checkParameterIsNotNull(context, "mContext");
    Intrinsics.checkParameterIsNotNull(onFinalSelectedOptionValue, "onFinalSelectedOptionValue");
    this.context = context;
    this.variants = variants;
    this.onFinalSelectedOptionValue = onFinalSelectedOptionValue;
    this.selectedOptions = new HashMap<>();
    this.optionGroups = CollectionsKt.emptyList();
  }
  
  @Override
  public int getItemCount()
  {
    return this.optionGroups.size();
  }
  
  @Override
  public void onBindViewHolder(OptionViewHolder holder, int position)
  {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    try
    {
      // A null group name throws here, so the row is left unbound and the error is logged.
      String name = optionGroups.get(position).getName();
      if (name == null) {
        Intrinsics.throwNpe();
      }
      holder.getTitleView().setText(name);
      // Every group, the last one included, gets its title and its values list.
      if (position < optionGroups.size())
      {
        List<String> values = optionGroups.get(position).getValues();
        if (variants != null)
        {
          // A new value adapter is built on every bind, so rebinding a row moves the highlight
          // back to the first chip and reports a bound value through the listener again.
          OptionValueAdapter valueAdapter = new OptionValueAdapter(values, context, new ValueListener(position), false, variants, optionGroups.size());
          // values are listed horizontally
          holder.getValuesView().setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
          holder.getValuesView().setAdapter(valueAdapter);
        }
        else
        {
          Intrinsics.throwNpe();
        }
      }
    }
    catch (Exception ex)
    {
      MyApplicationKt.crashReporter.logException(ex, true);
    }
  }
  
  @Override
  public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_layout, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "v");
    return new OptionViewHolder(view);
  }
  
  /**
   * Replaces the groups and redraws all rows; selectedOptions keeps its entries.
   */
  public final void setOptionGroups(List<OptionGroup> value)
  {
    Intrinsics.checkParameterIsNotNull(value, "value");
    this.optionGroups = value;
    notifyDataSetChanged();
  }
  
  public static final class OptionViewHolder
    extends RecyclerView.ViewHolder
  {
    private CustomTextView titleView;
    private RecyclerView valuesView;
    
    /**
     * Both views must be present in the layout, or a NullPointerException is thrown.
     */
    public OptionViewHolder(View view)
    {
      super(view);
      View child = view.findViewById(LiveVideoViewIds.tvOptionTitle);
      if (child != null)
      {
        this.titleView = (CustomTextView) child;
        child = itemView.findViewById(LiveVideoViewIds.rvOptionValues);
        if (child != null)
        {
          this.valuesView = (RecyclerView) child;
          return;
        }
        Intrinsics.throwNpe();
        throw null;
      }
      Intrinsics.throwNpe();
      throw null;
    }
    
    public final RecyclerView getValuesView()
    {
      return this.valuesView;
    }
    
    public final CustomTextView getTitleView()
    {
      return this.titleView;
    }
  }
  
  // Stores the value chosen for one option group and reports all selections so far.
  private final class ValueListener
    extends Lambda
    implements Function1
  {
    /**
     * Row position of the group this listener serves, used as its key in selectedOptions.
     */
    private final int position;
    
    ValueListener(int position)
    {
      super(1);
      this.position = position;
    }
    
    /**
     * For example, picking "Red" in row 0 and then "M" in row 1 passes {"0"="Red", "1"="M"} to the
     * callback.
     */
    public final void onSelected(String value)
    {
      Intrinsics.checkParameterIsNotNull(value, "it");
      selectedOptions.put(String.valueOf(position), value);
      onFinalSelectedOptionValue.invoke(selectedOptions);
    }
    
    /**
     * Entry point for Kotlin callers; the argument is cast to String, so any other type throws
     * ClassCastException.
     */
    @Override
    public Object invoke(Object value)
    {
      onSelected((String) value);
      return Unit.INSTANCE;
    }
  }
}
