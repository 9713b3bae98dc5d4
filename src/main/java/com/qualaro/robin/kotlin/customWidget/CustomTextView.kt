package com.qualaro.robin.kotlin.customWidget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The text view of the product and option layouts. */
class CustomTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
