package com.qualaro.robin.kotlin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaro.model.AppConfig;
import com.qualaro.core.LiveVideoViewIds;

import com.craftbeerkings.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.data.model.response.product.Product;
import com.qualaro.robin.kotlin.data.model.response.product.ProductImage;
import com.qualaro.robin.kotlin.data.model.response.product.ProductVariant;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.utils.ImageLoader;
import com.qualaro.utils.CurrencyFormatter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows product cards with image, title and pricing from the first variant, plus a buy button that
 * reports the row position.
 */
public final class ProductAdapter
  extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder>
{
  private Context context;
  private Function1<? super Integer, Unit> onBuyButtonClick;
  private List<Product> products;
  private boolean showAllProducts;
  private int maxVisibleCount;
  
  public ProductAdapter(List<Product> paramList, Context paramContext, int paramInt, boolean paramBoolean, Function1<? super Integer, Unit> paraml)
  {
    Intrinsics.checkParameterIsNotNull(paramList, "products");
    Intrinsics.checkParameterIsNotNull(paramContext, "mContext");
    Intrinsics.checkParameterIsNotNull(paraml, "onBuyButtonClick");
    this.products = paramList;
    this.context = paramContext;
    this.maxVisibleCount = paramInt;
    this.showAllProducts = paramBoolean;
    this.onBuyButtonClick = paraml;
  }
  
  public static final Function1 access$getOnBuyButtonClick$p(ProductAdapter paramProductAdapter)
  {
    return paramProductAdapter.onBuyButtonClick;
  }
  
  /**
   * A null or empty compare-at price counts as 0, so only the price is shown. Either string failing
   * parseFloat, or a null price, throws. The error is logged and the price views are left as they
   * were.
   */
  private final void bindPricing(ProductVariant paramProductVariant, ProductViewHolder paramProductViewHolder)
  {
    try
    {
      float f6 = paramProductVariant.getCompareAtPrice() == null || paramProductVariant.getCompareAtPrice().isEmpty() ? 0.0F : Float.parseFloat(paramProductVariant.getCompareAtPrice());
      float f2 = Float.parseFloat(paramProductVariant.getPrice());
      // a discount is shown only when the compare-at price is above the price
      if ((f6 != f2) && (f6 != 0.0F) && (!(f6 < f2)))
      {
        new DecimalFormat("#").setRoundingMode(RoundingMode.CEILING);
        paramProductViewHolder.getRetailPriceView().setVisibility(0);
        paramProductViewHolder.getDiscountView().setVisibility(0);
        paramProductViewHolder.getRetailPriceView().setText(CurrencyFormatter.formatPrice(Float.valueOf(f6)));
        paramProductViewHolder.getSellingPriceView().setText(CurrencyFormatter.formatPrice(Float.valueOf(f2)));
        // For example, a compare-at price of 20 and a price of 15 give (20 − 15) / 20 × 100 = 25.
        // The value is positive only when compare-at is positive; a negative compare-at above the
        // price lands in the else branch.
        float f3 = (f6 - f2) / f6 * 100.00F;
        if (f3 > 0)
        {
          float f4 = f6 - f2;
          float f1 = f4 / f6 * 100.0F;
          paramProductViewHolder.getDiscountView().setText(CurrencyFormatter.formatPercentage(Float.valueOf(f1)));
        }
        else
        {
          paramProductViewHolder.getRetailPriceView().setVisibility(8);
          paramProductViewHolder.getDiscountView().setVisibility(8);
        }
      }
      else
      {
        paramProductViewHolder.getRetailPriceView().setVisibility(8);
        paramProductViewHolder.getDiscountView().setVisibility(8);
      }
      // The selling price is set on every successful path, including when no discount is shown.
      paramProductViewHolder.getSellingPriceView().setText(CurrencyFormatter.formatPrice(Float.valueOf(f2)));
      // The options list is always hidden for these cards.
      paramProductViewHolder.getOptionsView().setVisibility(8);
    }
    catch (Exception localException)
    {
      MyApplicationKt.crashReporter.logException(localException, true);
    }
  }
  
  /**
   * Gives the view a rounded background in the accent colour, with a corner radius of 10 px.
   */
  public final void applyRoundedBackground(View paramView)
  {
    Intrinsics.checkParameterIsNotNull(paramView, "view");
    try
    {
      GradientDrawable localGradientDrawable = new GradientDrawable();
      localGradientDrawable.setCornerRadius(10.0F);
      // parseColor throws on a malformed colour string. It is caught here, and the view keeps its
      // old background.
      localGradientDrawable.setColor(Color.parseColor(AppConfig.ACCENT_COLOR));
      paramView.setBackground(localGradientDrawable);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * With showAllProducts every product counts. Otherwise the count is the smaller of
   * maxVisibleCount and the list size; for example, 5 products with a max of 3 give 3.
   */
  @Override
  public int getItemCount()
  {
    int i;
    if (showAllProducts) {
      i = products.size();
    } else if (maxVisibleCount < products.size()) {
      i = maxVisibleCount;
    } else {
      i = products.size();
    }
    return i;
  }
  
  @Override
  public void onBindViewHolder(ProductViewHolder paramProductViewHolder, final int paramInt)
  {
    Intrinsics.checkParameterIsNotNull(paramProductViewHolder, "holder");
    try
    {
      TextView localTextView = paramProductViewHolder.getProductName();
      localTextView.setText(((Product)products.get(paramInt)).getTitle());
      Object localObject = ImageLoader.Companion;
      AppCompatImageView localAppCompatImageView = paramProductViewHolder.getProductImage();
      // A missing image or src leaves the image empty; the rest of the row is still bound.
      Object localObject2 = ((Product)products.get(paramInt)).getImage();
      if (localObject2 != null) {
        localObject2 = ((ProductImage)localObject2).getSrc();
      }
      if (localObject2 != null) {
        ((ImageLoader.Companion)localObject).loadImage(localAppCompatImageView, (String)localObject2, context);
      } else {
        localAppCompatImageView.setImageDrawable(null);
      }
      // strike through the retail price
      localObject = paramProductViewHolder.getRetailPriceView();
      localObject2 = paramProductViewHolder.getRetailPriceView();
      ((CustomTextView)localObject).setPaintFlags(((CustomTextView)localObject2).getPaintFlags() | 0x10);
      Collection localCollection = ((Product)products.get(paramInt)).getVariants();
      if (localCollection == null) {
        Intrinsics.throwNpe();
      }
      // Only the first variant's prices are shown. With no variants, bindPricing is not called.
      if (!localCollection.isEmpty())
      {
        localObject2 = (Product)products.get(paramInt);
        if (localObject2 == null) {
          Intrinsics.throwNpe();
        }
        localObject = ((Product)localObject2).getVariants();
        if (localObject == null) {
          Intrinsics.throwNpe();
        }
        localObject = ((List)localObject).get(0);
        if (localObject == null) {
          Intrinsics.throwNpe();
        }
        bindPricing((ProductVariant)localObject, paramProductViewHolder);
      }
      // The callback gets the position captured at bind time.
      paramProductViewHolder.getAddCartOrBuyNowView().setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View paramAnonymousView)
        {
          ProductAdapter.access$getOnBuyButtonClick$p(ProductAdapter.this).invoke(Integer.valueOf(paramInt));
        }
      });
      // White text is applied only in show-all mode. The other mode never sets colours here.
      if (showAllProducts)
      {
        paramProductViewHolder.getSellingPriceView().setTextColor(ContextCompat.getColor(context, R.color.white));
        paramProductViewHolder.getProductName().setTextColor(ContextCompat.getColor(context, R.color.white));
      }
      applyRoundedBackground((View)paramProductViewHolder.getAddCartOrBuyNowLayout());
    }
    catch (Exception localException)
    {
      MyApplicationKt.crashReporter.logException(localException, true);
      return;
    }
  }
  
  @Override
  public ProductViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    Intrinsics.checkParameterIsNotNull(paramViewGroup, "parent");
    View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.layout_live_video_product_item, paramViewGroup, false);
    Intrinsics.checkExpressionValueIsNotNull(localView, "v");
    return new ProductViewHolder(localView);
  }
  
  public static final class ProductViewHolder
    extends RecyclerView.ViewHolder
  {
    private LinearLayoutCompat addCartOrBuyNowLayout;
    private CustomTextView addCartOrBuyNowView;
    private CustomTextView discountView;
    private RecyclerView optionsView;
    private AppCompatImageView productImage;
    private CustomTextView productName;
    private CustomTextView retailPriceView;
    private CustomTextView sellingPriceView;
    
    /**
     * The first six views are required and each throws a NullPointerException if absent. The last
     * two go through checkExpressionValueIsNotNull, which throws IllegalStateException when null.
     */
    public ProductViewHolder(View paramView)
    {
      super(paramView);
      View localView = paramView.findViewById(LiveVideoViewIds.tvProductName);
      if (localView != null)
      {
        this.productName = ((CustomTextView)localView);
        localView = paramView.findViewById(LiveVideoViewIds.imgProduct);
        if (localView != null)
        {
          this.productImage = ((AppCompatImageView)localView);
          localView = paramView.findViewById(LiveVideoViewIds.rvOptions);
          if (localView != null)
          {
            this.optionsView = ((RecyclerView)localView);
            localView = paramView.findViewById(LiveVideoViewIds.tvSellingPrice);
            if (localView != null)
            {
              this.sellingPriceView = ((CustomTextView)localView);
              localView = paramView.findViewById(LiveVideoViewIds.tvRetailPrice);
              if (localView != null)
              {
                this.retailPriceView = ((CustomTextView)localView);
                localView = paramView.findViewById(LiveVideoViewIds.tvDiscount);
                if (localView != null)
                {
                  this.discountView = ((CustomTextView)localView);
                  paramView = paramView.findViewById(LiveVideoViewIds.tvAddCartOrBuyNow);
                  Intrinsics.checkExpressionValueIsNotNull(paramView, "itemView.tvAddCartOrBuyNow");
                  this.addCartOrBuyNowView = ((CustomTextView)paramView);
                  paramView = itemView.findViewById(LiveVideoViewIds.llAddCartOrBuyNow);
                  Intrinsics.checkExpressionValueIsNotNull(paramView, "itemView.llAddCartOrBuyNow");
                  this.addCartOrBuyNowLayout = ((LinearLayoutCompat)paramView);
                  return;
                }
                Intrinsics.throwNpe();
                throw null;
              }
              Intrinsics.throwNpe();
              throw null;
            }
            Intrinsics.throwNpe();
            throw null;
          }
          Intrinsics.throwNpe();
          throw null;
        }
        Intrinsics.throwNpe();
        throw null;
      }
      Intrinsics.throwNpe();
      throw null;
    }
    
    public final AppCompatImageView getProductImage()
    {
      return this.productImage;
    }
    
    public final LinearLayoutCompat getAddCartOrBuyNowLayout()
    {
      return this.addCartOrBuyNowLayout;
    }
    
    public final RecyclerView getOptionsView()
    {
      return this.optionsView;
    }
    
    public final CustomTextView getAddCartOrBuyNowView()
    {
      return this.addCartOrBuyNowView;
    }
    
    public final CustomTextView getDiscountView()
    {
      return this.discountView;
    }
    
    public final CustomTextView getProductName()
    {
      return this.productName;
    }
    
    public final CustomTextView getRetailPriceView()
    {
      return this.retailPriceView;
    }
    
    public final CustomTextView getSellingPriceView()
    {
      return this.sellingPriceView;
    }
  }
}
