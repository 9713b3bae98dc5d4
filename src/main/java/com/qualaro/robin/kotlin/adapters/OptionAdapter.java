package com.qualaro.robin.kotlin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * Lists option groups, each as a title over a horizontal list of its values, and reports the
 * selections collected so far.
 */
public final class OptionAdapter
  extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder>
{
  private Context context;
  private Function1<? super HashMap<String, String>, Unit> onFinalSelectedOptionValue;
  private List<OptionGroup> optionGroups;
  private HashMap<String, String> selectedOptions;
  private List<ProductVariant> variants;
  
  /**
   * variants may be null. Binding a group then fails and is logged.
   */
  public OptionAdapter(Context paramContext, List<ProductVariant> paramList, Function1<? super HashMap<String, String>, Unit> paraml)
  {
    Intrinsics.checkParameterIsNotNull(paramContext, "mContext");
    Intrinsics.checkParameterIsNotNull(paraml, "onFinalSelectedOptionValue");
    this.context = paramContext;
    this.variants = paramList;
    this.onFinalSelectedOptionValue = paraml;
    this.selectedOptions = new HashMap<>();
    // Starts empty, so nothing is shown until setOptionGroups is called.
    this.optionGroups = CollectionsKt.emptyList();
  }
  
  /**
   * Lets ValueListener read the private callback.
   */
  public static final Function1 access$getOnFinalSelectedOptionValue$p(OptionAdapter paramOptionAdapter)
  {
    return paramOptionAdapter.onFinalSelectedOptionValue;
  }
  
  public static final HashMap access$getSelectedOptions$p(OptionAdapter paramOptionAdapter)
  {
    return paramOptionAdapter.selectedOptions;
  }
  
  @Override
  public int getItemCount()
  {
    return this.optionGroups.size();
  }
  
  @Override
  public void onBindViewHolder(OptionViewHolder paramOptionViewHolder, int paramInt)
  {
    Intrinsics.checkParameterIsNotNull(paramOptionViewHolder, "holder");
    try
    {
      TextView localTextView = paramOptionViewHolder.getTitleView();
      Object localObject = ((OptionGroup)optionGroups.get(paramInt)).getName();
      if (localObject == null) {
        Intrinsics.throwNpe();
      }
      localTextView.setText((CharSequence)localObject);
      // Every group, the last one included, gets its title and its values list.
      if (paramInt < optionGroups.size())
      {
        localObject = ((OptionGroup)optionGroups.get(paramInt)).getValues();
        Object localObject1 = new ValueListener(paramInt);
        Object localObject2 = variants;
        if (localObject2 != null)
        {
          int i = optionGroups.size();
          // One new value adapter is built on every bind. It is tagged with this group's position
          // through ValueListener.
          localObject2 = new OptionValueAdapter((List)localObject, (Context)context, (Function1)localObject1, false, (List)localObject2, i);
          localObject1 = paramOptionViewHolder.getValuesView();
          localObject = (Context)context;
          // values are listed horizontally
          ((RecyclerView)localObject1).setLayoutManager(new LinearLayoutManager((Context)localObject, 0, false));
          paramOptionViewHolder.getValuesView().setAdapter((RecyclerView.Adapter)localObject2);
        }
        else
        {
          // Reached only when variants is null. The exception falls into the catch below and is
          // logged.
          Intrinsics.throwNpe();
        }
      }
    }
    catch (Exception localException)
    {
      MyApplicationKt.crashReporter.logException(localException, true);
    }
  }
  
  @Override
  public OptionViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    Intrinsics.checkParameterIsNotNull(paramViewGroup, "parent");
    View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_option_layout, paramViewGroup, false);
    Intrinsics.checkExpressionValueIsNotNull(localView, "v");
    return new OptionViewHolder(localView);
  }
  
  /**
   * Replaces the groups and redraws every row.
   */
  public final void setOptionGroups(List<OptionGroup> paramList)
  {
    Intrinsics.checkParameterIsNotNull(paramList, "value");
    this.optionGroups = paramList;
    notifyDataSetChanged();
  }
  
  public static final class OptionViewHolder
    extends RecyclerView.ViewHolder
  {
    private CustomTextView titleView;
    private RecyclerView valuesView;
    
    public OptionViewHolder(View paramView)
    {
      super(paramView);
      paramView = paramView.findViewById(LiveVideoViewIds.tvOptionTitle);
      if (paramView != null)
      {
        this.titleView = ((CustomTextView)paramView);
        paramView = itemView.findViewById(LiveVideoViewIds.rvOptionValues);
        if (paramView != null)
        {
          this.valuesView = ((RecyclerView)paramView);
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
    private final int position;
    
    ValueListener(int paramInt)
    {
      super(1);
      this.position = paramInt;
    }
    
    /**
     * The key is the group position as a string; for example, position 2 stores under "2".
     * Choosing again in the same group overwrites its entry. The callback receives the adapter's
     * own map, not a copy.
     */
    public final void onSelected(String paramString)
    {
      Intrinsics.checkParameterIsNotNull(paramString, "it");
      OptionAdapter.access$getSelectedOptions$p(OptionAdapter.this).put(String.valueOf(position), paramString);
      OptionAdapter.access$getOnFinalSelectedOptionValue$p(OptionAdapter.this).invoke(OptionAdapter.access$getSelectedOptions$p(OptionAdapter.this));
    }
    
    @Override
    public Object invoke(Object paramObject)
    {
      onSelected((String)paramObject);
      return Unit.INSTANCE;
    }
  }
}
