/*
 * Checks the chat list end to end through LiveScreen, using a database of 20 comments. Three of
 * them (5, 16, 20) use the email that the assertions expect on the own side. It covers the first
 * page, loading older comments at the top, posting, ignoring a blank post and updating after a
 * removal.
 */
package com.qualaro.robin.kotlin

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.craftbeerkings.R
import com.qualaro.robin.kotlin.adapters.ChatAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private val own = listOf(5, 16, 20)
    /**
     * Keys are a fixed prefix plus the two-digit index, so comment 3 is the one removed at the
     * end; time stamps grow by one minute per comment.
     */
    private val comments = (1..20).joinToString(",") { i ->
        val email = if (i in own) "alex@example.com" else "sam@example.com"
        "\"-Nc%02d\": {\"customer_name\": \"n$i\", \"customer_email\": \"$email\", \"message\": \"m$i\", \"time_stamp\": ${i * 60000}}".format(i)
    }
    private val screen = LiveScreen(LiveScreen.video(), """{"live_video_chats": {"app1": {"ch1": {"comments": {$comments}}}}}""")

    /** Each row as the adapter binds it: the side and the message. */
    private fun rows() = screen.rows<ChatAdapter.ChatViewHolder>(R.id.rvChat) { holder ->
        if (holder.ownChatView.visibility == View.VISIBLE) "own:" + holder.ownMessage.text
        else "other:" + holder.otherMessage.text
    }

    private fun expected(range: IntRange) = range.map { if (it in own) "own:m$it" else "other:m$it" }

    @Test
    fun showsPagesBackPostsAndCountsComments() {
        // Of the 20 comments, only the newest 15 (6 to 20) show at first, while the count covers
        // all 20.
        screen.start { rows().size == 15 }
        assertEquals(expected(6..20), rows())
        assertEquals("20 comments", screen.view<TextView>(R.id.tvCommentCount).text.toString())

        screen.list(R.id.rvChat).scrollBy(0, -100000)
        screen.settle { rows().size == 20 }
        assertEquals(expected(1..20), rows())

        val box = screen.view<EditText>(R.id.etComment)
        box.setText("hello")
        screen.view<View>(R.id.btnSend).performClick()
        screen.settle()
        assertEquals("own:hello", rows().last())
        assertEquals("21 comments", screen.view<TextView>(R.id.tvCommentCount).text.toString())
        assertEquals("", box.text.toString())

        box.setText("  ")
        screen.view<View>(R.id.btnSend).performClick()
        screen.settle()
        // The whitespace-only post is dropped, so the database still holds 21 comments.
        assertEquals(21, (screen.read("live_video_chats/app1/ch1/comments") as Map<*, *>).size)

        screen.ref("live_video_chats/app1/ch1/comments/-Nc03").removeValue()
        screen.settle()
        // After comment 3 is removed, 20 comments remain, and the list goes back to the newest 15:
        // comments 7 to 20 plus the posted one.
        assertEquals(expected(7..20) + "own:hello", rows())
        screen.close()
    }
}
