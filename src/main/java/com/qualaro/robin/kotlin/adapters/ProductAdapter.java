/*
 * Lists products, each row showing a title, an image, prices taken from the first variant and a
 * buy button whose click reports the row position to the callback. The row count is capped at
 * maxVisibleCount unless showAllProducts is set, and that flag also turns the name and
 * selling-price text white. bindPricing decides whether a struck-through compare-at price and a
 * discount percentage appear beside the selling price, and it hides the nested options list. The
 * buy-button container gets a rounded background in the configured accent color. Binding errors
 * are logged to the crash reporter and stop the rest of that row's binding.
 */
package com.qualaro.robin.kotlin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ProductAdapter
  extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder>
{
  private Context context;
  private Function1<? super Integer, Unit> onBuyButtonClick;
  private List<Product> products;
  private boolean showAllProducts;
  /**
   * Upper bound on rows when showAllProducts is false: with a cap of 3, ten products show 3 rows
   * and two products show 2.
   */
  private int maxVisibleCount;
  
  public ProductAdapter(List<Product> products, Context context, int maxVisibleCount, boolean showAllProducts, Function1<? super Integer, Unit> onBuyButtonClick)
  {
    Intrinsics.checkParameterIsNotNull(products, "products");
    Intrinsics.checkParameterIsNotNull(context, "mContext");
    Intrinsics.checkParameterIsNotNull(onBuyButtonClick, "onBuyButtonClick");
    this.products = products;
    this.context = context;
    this.maxVisibleCount = maxVisibleCount;
    this.showAllProducts = showAllProducts;
    this.onBuyButtonClick = onBuyButtonClick;
  }
  
  /**
   * A null or empty compare-at price counts as 0, so only the price is shown. Either string failing
   * parseFloat, or a null price, throws. The error is logged and the price views are left as they
   * were.
   */
  private final void bindPricing(ProductVariant variant, ProductViewHolder holder)
  {
    try
    {
      // Prices arrive as strings; for example, "25.00" and "20.00" parse to 25 and 20 and take the
      // discount branch below, while "15.00" against "20.00" takes the else branch.
      float compareAtPrice = variant.getCompareAtPrice() == null || variant.getCompareAtPrice().isEmpty() ? 0.0F : Float.parseFloat(variant.getCompareAtPrice());
      float price = Float.parseFloat(variant.getPrice());
      // a discount is shown only when the compare-at price is above the price
      if ((compareAtPrice != price) && (compareAtPrice != 0.0F) && (!(compareAtPrice < price)))
      {
        holder.getRetailPriceView().setVisibility(View.VISIBLE);
        holder.getDiscountView().setVisibility(View.VISIBLE);
        holder.getRetailPriceView().setText(CurrencyFormatter.formatPrice(compareAtPrice));
        holder.getSellingPriceView().setText(CurrencyFormatter.formatPrice(price));
        // For example, a compare-at price of 25 and a price of 20 give (25 - 20) / 25 * 100 = 20.
        float discountPercent = (compareAtPrice - price) / compareAtPrice * 100.00F;
        // Since compareAtPrice is above price here, the result is positive for any positive
        // compare-at price. Only a negative compare-at price makes it negative, and then the
        // retail and discount views are hidden again.
        if (discountPercent > 0)
        {
          holder.getDiscountView().setText(CurrencyFormatter.formatPercentage(discountPercent));
        }
        else
        {
          holder.getRetailPriceView().setVisibility(View.GONE);
          holder.getDiscountView().setVisibility(View.GONE);
        }
      }
      else
      {
        holder.getRetailPriceView().setVisibility(View.GONE);
        holder.getDiscountView().setVisibility(View.GONE);
      }
      // The selling price is written on every path that does not throw.
      holder.getSellingPriceView().setText(CurrencyFormatter.formatPrice(price));
      // The options list is hidden whether or not a discount is shown; an exception earlier in the
      // method skips this step and leaves the list as it was.
      holder.getOptionsView().setVisibility(View.GONE);
    }
    catch (Exception ex)
    {
      MyApplicationKt.crashReporter.logException(ex, true);
    }
  }
  
  /**
   * Parses the accent color string on every call. If parsing fails, the stack trace is printed and
   * the view keeps its background.
   */
  public final void applyRoundedBackground(View view)
  {
    Intrinsics.checkParameterIsNotNull(view, "view");
    try
    {
      GradientDrawable shape = new GradientDrawable();
      // The radius is in pixels, not dp.
      shape.setCornerRadius(10.0F);
      shape.setColor(Color.parseColor(AppConfig.ACCENT_COLOR));
      view.setBackground(shape);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  @Override
  public int getItemCount()
  {
    if (showAllProducts) {
      return products.size();
    } else if (maxVisibleCount < products.size()) {
      return maxVisibleCount;
    } else {
      return products.size();
    }
  }
  
  @Override
  public void onBindViewHolder(ProductViewHolder holder, final int position)
  {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    try
    {
      holder.getProductName().setText(products.get(position).getTitle());
      AppCompatImageView imageView = holder.getProductImage();
      // A missing image or src leaves the image empty; the rest of the row is still bound.
      ProductImage image = products.get(position).getImage();
      String src = image != null ? image.getSrc() : null;
      if (src != null) {
        ImageLoader.Companion.loadImage(imageView, src, context);
      } else {
        imageView.setImageDrawable(null);
      }
      // strike through the retail price
      holder.getRetailPriceView().setPaintFlags(holder.getRetailPriceView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      List<ProductVariant> variants = products.get(position).getVariants();
      // Null variants throw and abort the rest of the bind, including the click listener and the
      // button background. An empty list only skips pricing, so a recycled row keeps its previous
      // price views.
      if (variants == null) {
        Intrinsics.throwNpe();
      }
      if (!variants.isEmpty())
      {
        ProductVariant firstVariant = variants.get(0);
        if (firstVariant == null) {
          Intrinsics.throwNpe();
        }
        bindPricing(firstVariant, holder);
      }
      // Reports this bind's position, an index into products.
      holder.getAddCartOrBuyNowView().setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          onBuyButtonClick.invoke(position);
        }
      });
      // Colors are set only when the flag is true; otherwise the views keep the colors they
      // already have.
      if (showAllProducts)
      {
        holder.getSellingPriceView().setTextColor(ContextCompat.getColor(context, R.color.white));
        holder.getProductName().setTextColor(ContextCompat.getColor(context, R.color.white));
      }
      // Runs on every bind and creates a new drawable each time.
      applyRoundedBackground(holder.getAddCartOrBuyNowLayout());
    }
    catch (Exception ex)
    {
      MyApplicationKt.crashReporter.logException(ex, true);
      return;
    }
  }
  
  @Override
  public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_live_video_product_item, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "v");
    return new ProductViewHolder(view);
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
     * The first six lookups throw NullPointerException when their view is absent. The last two go
     * through checkExpressionValueIsNotNull, which also fails on null, so all eight ids must exist
     * in the row layout.
     */
    public ProductViewHolder(View view)
    {
      super(view);
      View child = view.findViewById(LiveVideoViewIds.tvProductName);
      if (child != null)
      {
        this.productName = (CustomTextView) child;
        child = view.findViewById(LiveVideoViewIds.imgProduct);
        if (child != null)
        {
          this.productImage = (AppCompatImageView) child;
          child = view.findViewById(LiveVideoViewIds.rvOptions);
          if (child != null)
          {
            this.optionsView = (RecyclerView) child;
            child = view.findViewById(LiveVideoViewIds.tvSellingPrice);
            if (child != null)
            {
              this.sellingPriceView = (CustomTextView) child;
              child = view.findViewById(LiveVideoViewIds.tvRetailPrice);
              if (child != null)
              {
                this.retailPriceView = (CustomTextView) child;
                child = view.findViewById(LiveVideoViewIds.tvDiscount);
                if (child != null)
                {
                  this.discountView = (CustomTextView) child;
                  child = view.findViewById(LiveVideoViewIds.tvAddCartOrBuyNow);
                  Intrinsics.checkExpressionValueIsNotNull(child, "itemView.tvAddCartOrBuyNow");
                  this.addCartOrBuyNowView = (CustomTextView) child;
                  child = itemView.findViewById(LiveVideoViewIds.llAddCartOrBuyNow);
                  Intrinsics.checkExpressionValueIsNotNull(child, "itemView.llAddCartOrBuyNow");
                  this.addCartOrBuyNowLayout = (LinearLayoutCompat) child;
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
