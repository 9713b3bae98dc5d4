/*
 * Shows one option group's values as selectable chips, highlighting the chip at selectedPosition
 * and reporting chosen strings through the callback given at construction. A click stores the
 * chip's position, redraws every chip so only that one is highlighted, and then reports its value.
 * Apart from clicks, a value is reported once during the first bind, so the group has a selection
 * before any tap. The boolean, the variants and the group count passed to the constructor are not
 * kept.
 */
package com.qualaro.robin.kotlin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaro.core.LiveVideoViewIds;

import com.craftbeerkings.R;
import com.qualaro.robin.kotlin.data.model.response.product.ProductVariant;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;

import java.util.List;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class OptionValueAdapter
  extends RecyclerView.Adapter<OptionValueAdapter.OptionValueViewHolder>
{
  private Context context;
  private Function1<? super String, Unit> onValueSelected;
  /**
   * Starts at 0, so the first chip is highlighted before any click.
   */
  private int selectedPosition;
  /**
   * Empty until the first bind; after that it holds the value reported then and keeps that report
   * from happening again.
   */
  private String selectedValue = "";
  private List<String> values;
  
  /**
   * values may be null; getItemCount and onBindViewHolder then throw NullPointerException.
   */
  public OptionValueAdapter(List<String> values, Context context, Function1<? super String, Unit> onSelectedOptionValue, boolean paramBoolean, List<ProductVariant> variants, int optionGroupCount)
  {
    Intrinsics.checkParameterIsNotNull(context, "mContext");
    Intrinsics.checkParameterIsNotNull(onSelectedOptionValue, "onSelectedOptionValue");
    this.values = values;
    this.context = context;
    this.onValueSelected = onSelectedOptionValue;
  }
  
  public final List<String> getValues()
  {
    return this.values;
  }
  
  @Override
  public int getItemCount()
  {
    if (this.values == null) {
      Intrinsics.throwNpe();
    }
    return this.values.size();
  }
  
  @Override
  public void onBindViewHolder(OptionValueViewHolder holder, final int position)
  {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    // Both branches set the background and the text color, so a recycled chip does not keep an old
    // highlight.
    if (selectedPosition == position)
    {
      holder.getValueView().setBackground(ContextCompat.getDrawable(context, R.drawable.bg_selected_option_value));
      holder.getValueView().setTextColor(ContextCompat.getColor(context, R.color.white));
    }
    else
    {
      holder.getValueView().setBackground(ContextCompat.getDrawable(context, R.drawable.bg_unselected_option_value));
      holder.getValueView().setTextColor(ContextCompat.getColor(context, R.color.font_color_normal));
    }
    if (values == null) {
      Intrinsics.throwNpe();
    }
    String value = values.get(position);
    if (value == null) {
      Intrinsics.throwNpe();
    }
    holder.getValueView().setText(value);
    // The listener captures this bind's position; notifyDataSetChanged rebinds every chip with a
    // new listener.
    holder.getValueView().setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        OptionValueAdapter.this.setSelectedPosition(position);
        // A full refresh is needed so the previously highlighted chip is redrawn as unselected.
        OptionValueAdapter.this.notifyDataSetChanged();
        List<String> values = OptionValueAdapter.this.getValues();
        if (values == null) {
          Intrinsics.throwNpe();
        }
        String value = values.get(position);
        if (value == null) {
          Intrinsics.throwNpe();
        }
        onValueSelected.invoke(value);
      }
    });
    // the first bound value is reported as selected until the user picks one
    // selectedValue is never cleared in this class, so the first-bound report happens at most once
    // per adapter. Clicks do not change it.
    if (selectedValue.length() == 0)
    {
      if (this.values == null) {
        Intrinsics.throwNpe();
      }
      // Uses the value at the position being bound, i.e. whichever chip is bound first, which is
      // not necessarily index 0.
      String first = this.values.get(position);
      if (first == null) {
        Intrinsics.throwNpe();
      }
      this.selectedValue = first;
      this.onValueSelected.invoke(first);
    }
    if (this.values == null) {
      Intrinsics.throwNpe();
    }
    // A value that passes this check against "Default Title" is hidden, any other shown. It still
    // counts in getItemCount.
    if (StringsKt.equals(this.values.get(position), "Default Title", false)) {
      holder.getValueView().setVisibility(View.GONE);
    } else {
      holder.getValueView().setVisibility(View.VISIBLE);
    }
  }
  
  @Override
  public OptionValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_optionvalue_layout, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "v");
    return new OptionValueViewHolder(view);
  }
  
  /**
   * Only updates the field; the caller must notify the adapter for the chips to be redrawn.
   */
  public final void setSelectedPosition(int position)
  {
    selectedPosition = position;
  }
  
  public static final class OptionValueViewHolder
    extends RecyclerView.ViewHolder
  {
    private CustomTextView valueView;
    
    /**
     * The layout must contain the value view, or a NullPointerException is thrown.
     */
    public OptionValueViewHolder(View view)
    {
      super(view);
      View child = view.findViewById(LiveVideoViewIds.tvOptionValue);
      if (child != null)
      {
        this.valueView = (CustomTextView) child;
        return;
      }
      Intrinsics.throwNpe();
      throw null;
    }
    
    public final CustomTextView getValueView()
    {
      return this.valueView;
    }
  }
}
