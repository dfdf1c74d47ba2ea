/*
 * Binds MessageModel items to chat rows. Type 0 puts the text at the row's end edge on the
 * sentMessage colour; every other type goes to the start edge on receivedMessage. Rows are
 * inflated from item_message, and the holder keeps the row's root and its messageText view.
 */
package com.chat.candychat

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows each message in a row: the user's own messages on the right, replies on the left, each in
 * its own colour.
 */
class MessagesAdapter(var messages: List<MessageModel>) : RecyclerView.Adapter<MessagesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = messages[position]
        val sent = message.type == 0
        holder.text.text = message.message
        // Both gravity and colour are set on every bind, for either type, because a recycled row
        // keeps whatever the last message set.
        holder.row.gravity = if (sent) Gravity.END else Gravity.START
        holder.text.setBackgroundColor(ContextCompat.getColor(holder.text.context,
            if (sent) R.color.sentMessage else R.color.receivedMessage))
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast throws ClassCastException unless item_message's root is a LinearLayout.
         */
        val row = view as LinearLayout
        val text: TextView = view.findViewById(R.id.messageText)
    }
}
