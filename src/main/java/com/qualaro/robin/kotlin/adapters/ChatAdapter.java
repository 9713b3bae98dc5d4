/*
 * Shows chat messages in a RecyclerView, one row per ChatMessage, with each message placed in the
 * own bubble or the other bubble depending on whether its customer e-mail equals the e-mail given
 * at construction. Messages arrive through addMessages, which puts a new batch ahead of the
 * existing ones and notifies each insertion, or through replaceMessages, which swaps the whole
 * list and refreshes every row. onCreateViewHolder inflates the row layout, and ChatViewHolder
 * looks up its eight child views once. onBindViewHolder then fills those views from the message at
 * the row's position. Errors while adding, replacing or binding are logged to the crash reporter
 * rather than thrown.
 */
package com.qualaro.robin.kotlin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualaro.model.ChatMessage;
import com.qualaro.core.LiveVideoViewIds;

import com.craftbeerkings.R;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class ChatAdapter
  extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder>
{
  /**
   * Compared with each message's customer e-mail to choose the bubble; when it is empty,
   * onBindViewHolder fills neither bubble.
   */
  private String emailId;
  /**
   * The backing list; replaceMessages may set it to the caller's list or to null, and getItemCount
   * turns null back into an empty list.
   */
  private ArrayList<ChatMessage> messages;
  
  /**
   * The context is checked for null but is not kept.
   */
  public ChatAdapter(Context context, String emailId)
  {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(emailId, "emailId");
    this.emailId = emailId;
    this.messages = new ArrayList<>();
  }
  
  /**
   * Inserts the batch in order at the front, since element i goes to index i: with existing [X, Y]
   * and data [A, B] the list becomes [A, B, X, Y]. Each insert is notified at its own index. An
   * exception stops the loop partway, leaving the elements already added in place, and is then
   * logged.
   */
  public final void addMessages(ArrayList<ChatMessage> data)
  {
    Intrinsics.checkParameterIsNotNull(data, "data");
    try
    {
      int count = data.size();
      for (int i = 0; i < count; i++)
      {
        if (this.messages == null) {
          Intrinsics.throwNpe();
        }
        this.messages.add(i, data.get(i));
        notifyItemInserted(i);
      }
      return;
    }
    catch (Exception ex)
    {
      MyApplicationKt.crashReporter.logException(ex, true);
    }
  }
  
  /**
   * Also repairs a null list left by replaceMessages(null), so later adds and binds work on an
   * empty list.
   */
  @Override
  public int getItemCount()
  {
    if (this.messages == null) {
      this.messages = new ArrayList<>();
    }
    return this.messages.size();
  }
  
  @Override
  public void onBindViewHolder(ChatViewHolder holder, int position)
  {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    if (this.messages == null) {
      Intrinsics.throwNpe();
    }
    ChatMessage message = this.messages.get(position);
    Intrinsics.checkExpressionValueIsNotNull(message, "msgDtoList!![position]");
    // The time stamp is read as epoch milliseconds and shown as 12-hour time in the device locale,
    // e.g. 14:05 becomes 02.05 PM. This line sits outside the try block, so a failure here
    // propagates to the caller.
    String time = new SimpleDateFormat("hh.mm a", Locale.getDefault()).format(new Date(message.getTime_stamp()));
    try
    {
      // With an empty emailId, no visibility or text is set, so a recycled row keeps whatever the
      // previous message left in it.
      if (this.emailId.length() > 0)
      {
        // messages sent from this user's e-mail are shown on the own side
        if (Intrinsics.areEqual(message.getCustomer_email(), this.emailId))
        {
          // Exactly one of the two bubbles is shown per row.
          holder.getOwnChatView().setVisibility(View.VISIBLE);
          holder.getOtherChatView().setVisibility(View.GONE);
          holder.getOwnUser().setText(message.getCustomer_name());
          holder.getOwnMessage().setText(message.getMessage());
          holder.getOwnTime().setText(time);
          // The name is written and then hidden, so the own side never shows a sender name.
          holder.getOwnUser().setVisibility(View.GONE);
        }
        else
        {
          holder.getOtherChatView().setVisibility(View.VISIBLE);
          holder.getOwnChatView().setVisibility(View.GONE);
          holder.getOtherUser().setText(message.getCustomer_name());
          holder.getOtherMessage().setText(message.getMessage());
          holder.getOtherTime().setText(time);
        }
      }
    }
    catch (Exception ex)
    {
      // On failure both bubbles are hidden, so a half-filled row is not displayed.
      holder.getOtherChatView().setVisibility(View.GONE);
      holder.getOwnChatView().setVisibility(View.GONE);
      MyApplicationKt.crashReporter.logException(ex, true);
    }
  }
  
  @Override
  public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "view");
    return new ChatViewHolder(view);
  }
  
  /**
   * The caller's list itself becomes the backing list, so later addMessages calls insert into that
   * list. Null is accepted and handled by getItemCount.
   */
  public final void replaceMessages(ArrayList<ChatMessage> data)
  {
    try
    {
      this.messages = data;
      notifyDataSetChanged();
      return;
    }
    catch (Exception ex)
    {
      MyApplicationKt.crashReporter.logException(ex, true);
    }
  }
  
  /**
   * Resolves the row's two bubble containers and their name, message and time views once per
   * inflated row.
   */
  public static final class ChatViewHolder
    extends RecyclerView.ViewHolder
  {
    private LinearLayoutCompat ownChatView;
    private LinearLayoutCompat otherChatView;
    private FontTextView otherMessage;
    private FontTextView otherTime;
    private FontTextView otherUser;
    private FontTextView ownMessage;
    private FontTextView ownTime;
    private FontTextView ownUser;
    
    /**
     * itemView is the same view passed to super. Every lookup must succeed: the first missing id
     * throws NullPointerException, and a view of another type throws ClassCastException.
     */
    public ChatViewHolder(View view)
    {
      super(view);
      View child = view.findViewById(LiveVideoViewIds.llOwnChatView);
      if (child != null)
      {
        this.ownChatView = (LinearLayoutCompat) child;
        child = itemView.findViewById(LiveVideoViewIds.llOtherChatView);
        if (child != null)
        {
          this.otherChatView = (LinearLayoutCompat) child;
          child = itemView.findViewById(LiveVideoViewIds.tvOtherMessage);
          if (child != null)
          {
            this.otherMessage = (FontTextView) child;
            child = itemView.findViewById(LiveVideoViewIds.tvOtherTime);
            if (child != null)
            {
              this.otherTime = (FontTextView) child;
              child = itemView.findViewById(LiveVideoViewIds.tvOtherUser);
              if (child != null)
              {
                this.otherUser = (FontTextView) child;
                child = itemView.findViewById(LiveVideoViewIds.tvOwnUser);
                if (child != null)
                {
                  this.ownUser = (FontTextView) child;
                  child = itemView.findViewById(LiveVideoViewIds.tvOwnTime);
                  if (child != null)
                  {
                    this.ownTime = (FontTextView) child;
                    child = itemView.findViewById(LiveVideoViewIds.tvOwnMessage);
                    if (child != null)
                    {
                      this.ownMessage = (FontTextView) child;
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
        Intrinsics.throwNpe();
        throw null;
      }
      Intrinsics.throwNpe();
      throw null;
    }
    
    public final LinearLayoutCompat getOtherChatView()
    {
      return this.otherChatView;
    }
    
    public final LinearLayoutCompat getOwnChatView()
    {
      return this.ownChatView;
    }
    
    public final FontTextView getOtherMessage()
    {
      return this.otherMessage;
    }
    
    public final FontTextView getOtherTime()
    {
      return this.otherTime;
    }
    
    public final FontTextView getOtherUser()
    {
      return this.otherUser;
    }
    
    public final FontTextView getOwnMessage()
    {
      return this.ownMessage;
    }
    
    public final FontTextView getOwnTime()
    {
      return this.ownTime;
    }
    
    public final FontTextView getOwnUser()
    {
      return this.ownUser;
    }
  }
}
