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

/**
 * Shows chat messages in one list, drawing each row on the own side or the other side depending on
 * the sender's e-mail.
 */
public final class ChatAdapter
  extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder>
{
  private String emailId;
  private ArrayList<ChatMessage> messages;
  
  public ChatAdapter(Context context, String paramString)
  {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(paramString, "emailId");
    this.emailId = paramString;
    this.messages = new ArrayList<>();
  }
  
  /**
   * Inserts the batch at the front in its own order, one notifyItemInserted per index. For
   * example, existing [C] plus batch [A, B] gives [A, B, C]. If a step throws, the items inserted
   * so far stay and the error is logged.
   */
  public final void addMessages(ArrayList<ChatMessage> paramArrayList)
  {
    Intrinsics.checkParameterIsNotNull(paramArrayList, "data");
    try
    {
      int j = paramArrayList.size();
      for (int i = 0; i < j; i++)
      {
        ArrayList<ChatMessage> localArrayList = this.messages;
        if (localArrayList == null) {
          Intrinsics.throwNpe();
        }
        localArrayList.add(i, paramArrayList.get(i));
        notifyItemInserted(i);
      }
      return;
    }
    catch (Exception localException)
    {
      MyApplicationKt.crashReporter.logException(localException, true);
    }
  }
  
  /**
   * replaceMessages stores its argument without a null check, so messages can be null here. It is
   * swapped for an empty list so the count is 0 rather than a crash.
   */
  @Override
  public int getItemCount()
  {
    if (this.messages == null) {
      this.messages = new ArrayList<>();
    }
    ArrayList<ChatMessage> localArrayList = this.messages;
    if (localArrayList == null) {
      Intrinsics.throwNpe();
    }
    return localArrayList.size();
  }
  
  @Override
  public void onBindViewHolder(ChatViewHolder paramChatViewHolder, int paramInt)
  {
    Intrinsics.checkParameterIsNotNull(paramChatViewHolder, "holder");
    ArrayList<ChatMessage> localObject1 = this.messages;
    if (localObject1 == null) {
      Intrinsics.throwNpe();
    }
    Object localObject2 = localObject1.get(paramInt);
    Intrinsics.checkExpressionValueIsNotNull(localObject2, "msgDtoList!![position]");
    ChatMessage localChatMessage = (ChatMessage)localObject2;
    // The timestamp is read as epoch milliseconds and shown on a 12-hour clock in the device
    // locale. For example, 14:05 shows as "02.05 PM".
    String str = new SimpleDateFormat("hh.mm a", Locale.getDefault()).format(new Date(localChatMessage.getTime_stamp()));
    try
    {
      // With an empty emailId neither branch runs, so the row keeps whatever visibility its holder
      // already had.
      int i = this.emailId.length();
      if (i > 0) {
        i = 1;
      } else {
        i = 0;
      }
      if (i != 0)
      {
        // messages sent from this user's e-mail are shown on the own side
        if (Intrinsics.areEqual(localChatMessage.getCustomer_email(), this.emailId))
        {
          // 0 is VISIBLE and 8 is GONE. Exactly one of the two bubbles is shown per row.
          paramChatViewHolder.getOwnChatView().setVisibility(0);
          paramChatViewHolder.getOtherChatView().setVisibility(8);
          paramChatViewHolder.getOwnUser().setText(localChatMessage.getCustomer_name());
          paramChatViewHolder.getOwnMessage().setText(localChatMessage.getMessage());
          paramChatViewHolder.getOwnTime().setText(str);
          // The own name is set but then hidden, so own messages show no sender label.
          paramChatViewHolder.getOwnUser().setVisibility(8);
        }
        else
        {
          paramChatViewHolder.getOtherChatView().setVisibility(0);
          paramChatViewHolder.getOwnChatView().setVisibility(8);
          paramChatViewHolder.getOtherUser().setText(localChatMessage.getCustomer_name());
          paramChatViewHolder.getOtherMessage().setText(localChatMessage.getMessage());
          paramChatViewHolder.getOtherTime().setText(str);
        }
      }
    }
    catch (Exception localException)
    {
      // On any failure both bubbles are hidden, leaving an empty row instead of stale content from
      // a recycled holder.
      paramChatViewHolder.getOtherChatView().setVisibility(8);
      paramChatViewHolder.getOwnChatView().setVisibility(8);
      MyApplicationKt.crashReporter.logException(localException, true);
    }
  }
  
  @Override
  public ChatViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    Intrinsics.checkParameterIsNotNull(paramViewGroup, "parent");
    View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_chat, paramViewGroup, false);
    Intrinsics.checkExpressionValueIsNotNull(localView, "view");
    return new ChatViewHolder(localView);
  }
  
  public final void replaceMessages(ArrayList<ChatMessage> paramArrayList)
  {
    try
    {
      this.messages = new ArrayList<>();
      this.messages = paramArrayList;
      notifyDataSetChanged();
      return;
    }
    catch (Exception localException)
    {
      MyApplicationKt.crashReporter.logException(localException, true);
    }
  }
  
  /**
   * Holds the two bubbles and their text views for one chat row.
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
     * Every lookup must succeed. The first missing view throws a NullPointerException out of the
     * constructor, which this code does not catch.
     */
    public ChatViewHolder(View paramView)
    {
      super(paramView);
      paramView = paramView.findViewById(LiveVideoViewIds.llOwnChatView);
      if (paramView != null)
      {
        this.ownChatView = ((LinearLayoutCompat)paramView);
        paramView = itemView.findViewById(LiveVideoViewIds.llOtherChatView);
        if (paramView != null)
        {
          this.otherChatView = ((LinearLayoutCompat)paramView);
          paramView = itemView.findViewById(LiveVideoViewIds.tvOtherMessage);
          if (paramView != null)
          {
            this.otherMessage = ((FontTextView)paramView);
            paramView = itemView.findViewById(LiveVideoViewIds.tvOtherTime);
            if (paramView != null)
            {
              this.otherTime = ((FontTextView)paramView);
              paramView = itemView.findViewById(LiveVideoViewIds.tvOtherUser);
              if (paramView != null)
              {
                this.otherUser = ((FontTextView)paramView);
                paramView = itemView.findViewById(LiveVideoViewIds.tvOwnUser);
                if (paramView != null)
                {
                  this.ownUser = ((FontTextView)paramView);
                  paramView = itemView.findViewById(LiveVideoViewIds.tvOwnTime);
                  if (paramView != null)
                  {
                    this.ownTime = ((FontTextView)paramView);
                    paramView = itemView.findViewById(LiveVideoViewIds.tvOwnMessage);
                    if (paramView != null)
                    {
                      this.ownMessage = ((FontTextView)paramView);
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
