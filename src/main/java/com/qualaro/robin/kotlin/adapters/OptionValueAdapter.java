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

/**
 * Shows the values of one option group and highlights the chosen one.
 */
public final class OptionValueAdapter
  extends RecyclerView.Adapter<OptionValueAdapter.OptionValueViewHolder>
{
  private Context context;
  private Function1<? super String, Unit> onValueSelected;
  /**
   * Defaults to 0, so the first value is drawn as selected before any click.
   */
  private int selectedPosition;
  private String selectedValue = "";
  private List<String> values;
  
  /**
   * Only values, context and the callback are kept. The remaining arguments are not stored.
   */
  public OptionValueAdapter(List<String> paramList, Context paramContext, Function1<? super String, Unit> paraml, boolean paramBoolean, List<ProductVariant> paramList1, int paramInt)
  {
    Intrinsics.checkParameterIsNotNull(paramContext, "mContext");
    Intrinsics.checkParameterIsNotNull(paraml, "onSelectedOptionValue");
    this.values = paramList;
    this.context = paramContext;
    this.onValueSelected = paraml;
  }
  
  public static final Function1 access$getOnValueSelected$p(OptionValueAdapter paramOptionValueAdapter)
  {
    return paramOptionValueAdapter.onValueSelected;
  }
  
  public final List<String> getValues()
  {
    return this.values;
  }
  
  @Override
  public int getItemCount()
  {
    List<String> localList = this.values;
    if (localList == null) {
      Intrinsics.throwNpe();
    }
    return localList.size();
  }
  
  @Override
  public void onBindViewHolder(OptionValueViewHolder paramOptionValueViewHolder, final int paramInt)
  {
    Intrinsics.checkParameterIsNotNull(paramOptionValueViewHolder, "holder");
    // Both branches set background and text colour, so a recycled holder never keeps the previous
    // highlight.
    if (selectedPosition == paramInt)
    {
      paramOptionValueViewHolder.getValueView().setBackground(ContextCompat.getDrawable(context, R.drawable.bg_selected_option_value));
      paramOptionValueViewHolder.getValueView().setTextColor(ContextCompat.getColor(context, R.color.white));
    }
    else
    {
      paramOptionValueViewHolder.getValueView().setBackground(ContextCompat.getDrawable(context, R.drawable.bg_unselected_option_value));
      paramOptionValueViewHolder.getValueView().setTextColor(ContextCompat.getColor(context, R.color.font_color_normal));
    }
    CustomTextView localCustomTextView = paramOptionValueViewHolder.getValueView();
    Object localObject = values;
    if (localObject == null) {
      Intrinsics.throwNpe();
    }
    localObject = ((List)localObject).get(paramInt);
    if (localObject == null) {
      Intrinsics.throwNpe();
    }
    localCustomTextView.setText((CharSequence)localObject);
    paramOptionValueViewHolder.getValueView().setOnClickListener((View.OnClickListener)new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        // The highlight moves first, then every row is redrawn, then the clicked value is
        // reported.
        OptionValueAdapter.this.setSelectedPosition(paramInt);
        OptionValueAdapter.this.notifyDataSetChanged();
        Function1 localFunction1 = OptionValueAdapter.access$getOnValueSelected$p(OptionValueAdapter.this);
        Object localObject = OptionValueAdapter.this.getValues();
        if (localObject == null) {
          Intrinsics.throwNpe();
        }
        localObject = ((List)localObject).get(paramInt);
        if (localObject == null) {
          Intrinsics.throwNpe();
        }
        localFunction1.invoke(localObject);
      }
    });
    // the first bound value is reported as selected until the user picks one
    int i;
    // selectedValue is never cleared in this class, so the first-bound report happens at most once
    // per adapter. Clicks do not change it.
    if (selectedValue.length() == 0) {
      i = 1;
    } else {
      i = 0;
    }
    if (i != 0)
    {
      List<String> localList = this.values;
      if (localList == null) {
        Intrinsics.throwNpe();
      }
      String str = localList.get(paramInt);
      if (str == null) {
        Intrinsics.throwNpe();
      }
      this.selectedValue = str;
      this.onValueSelected.invoke(str);
    }
    List<String> localList1 = this.values;
    if (localList1 == null) {
      Intrinsics.throwNpe();
    }
    // A value that passes this check against "Default Title" is hidden, any other shown. It still
    // counts in getItemCount.
    if (StringsKt.equals((String)localList1.get(paramInt), "Default Title", false)) {
      paramOptionValueViewHolder.getValueView().setVisibility(8);
    } else {
      paramOptionValueViewHolder.getValueView().setVisibility(0);
    }
  }
  
  @Override
  public OptionValueViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    Intrinsics.checkParameterIsNotNull(paramViewGroup, "parent");
    View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_optionvalue_layout, paramViewGroup, false);
    Intrinsics.checkExpressionValueIsNotNull(localView, "v");
    return new OptionValueViewHolder(localView);
  }
  
  public final void setSelectedPosition(int paramInt)
  {
    selectedPosition = paramInt;
  }
  
  public static final class OptionValueViewHolder
    extends RecyclerView.ViewHolder
  {
    private CustomTextView valueView;
    
    public OptionValueViewHolder(View paramView)
    {
      super(paramView);
      paramView = paramView.findViewById(LiveVideoViewIds.tvOptionValue);
      if (paramView != null)
      {
        this.valueView = ((CustomTextView)paramView);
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
