/*
 * Drives the AI chat list. It holds the ordered messages, maps each one to one of five row kinds,
 * and binds left, right, media and thinking rows with the current selection and loading flag.
 * Messages come in through setData, addMessage, addMessageIndexed and prependMessages. Each of
 * these moves selectedIndex, shifts it or resets it to -1. A thinking placeholder row can be
 * dropped by removeThinking before a real reply is appended. Row taps and media taps go to the
 * ChatActionListener given at construction.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.SearchModel;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.SearchAudioAlbumModel;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiChatEmptyViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiChatLeftMediaViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiChatLeftViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiChatRightViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiChatThinkingViewHolder;
import com.lorvevia.ergedd.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class AiChatAdapter extends RecyclerView.Adapter {
    public Context context;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder. Any code
     * other than 1, 3, 4 or 5 creates a right row.
     */
    public final int viewTypeLeft = 1;
    public final int viewTypeRight = 2;
    public final int viewTypeLeftMedia = 3;
    public final int viewTypeEmpty = 4;
    public final int viewTypeThinking = 5;

    public String chatId;
    public List<ChatMsgModel> messages = new ArrayList<>();
    /**
     * -1 means nothing is selected. getSelectedMessage turns this index into selectedMessage,
     * which rows compare against by object identity.
     */
    public int selectedIndex = -1;
    public ChatMsgModel selectedMessage;
    /**
     * Set only by showLoading and cleared by every add, select or setData call. On bind it is
     * passed to left and right rows.
     */
    public boolean loading = false;

    public AiChatAdapter.ChatActionListener listener;

    public AiChatAdapter(Context context, String chatId, AiChatAdapter.ChatActionListener listener) {
        this.context = context;
        this.chatId = chatId;
        this.listener = listener;
    }

    /**
     * Appends a message and selects it, unless a network error is reported, in which case the
     * selection is cleared. For example, with 3 messages and the network up, adding a fourth sets
     * selectedIndex to 3. If thinking is true, the latest placeholder is removed first, so a null
     * message with thinking true just drops the placeholder and refreshes. Exceptions are
     * swallowed.
     */
    public synchronized void addMessage(ChatMsgModel message, boolean thinking) {
        try {
            if (thinking) {
                removeThinking();
            }
            if (message != null) {
                messages.add(message);
                if (Utility.isNetWorkError(AppContext.getApplication())) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = messages.size() - 1;
                }
                selectedMessage = getSelectedMessage();
                loading = false;
            }
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Appends like addMessage but always clears the selection. It returns the last index, which is
     * the new message's position when one was given. With a null message it returns the old last
     * index, or -1 for an empty list. It also returns -1 if an exception is thrown.
     */
    public synchronized int addMessageIndexed(ChatMsgModel message, boolean thinking) {
        try {
            if (thinking) {
                removeThinking();
            }
            if (message != null) {
                messages.add(message);
            }
            selectedIndex = -1;
            selectedMessage = null;
            loading = false;
            notifyDataSetChanged();
            return messages.size() - 1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns at most the newest 100 messages as a subList view backed by the live list, not a
     * copy. For example, 130 messages give positions 30 to 129.
     */
    public synchronized List<ChatMsgModel> getMessages() {
        try {
            if (messages.size() > 100) {
                return messages.subList(messages.size() - 100, messages.size());
            }
        } catch (Exception e) {
        }
        return messages;
    }

    /**
     * Bounds-checked lookup. Any index out of range, including -1, yields null.
     */
    public final ChatMsgModel getSelectedMessage() {
        try {
            if (selectedIndex >= 0 && selectedIndex < messages.size()) {
                return messages.get(selectedIndex);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Matches with equals, so it returns the position of the first equal message, or -1 if there
     * is none.
     */
    public int indexOfMessage(ChatMsgModel message) {
        try {
            if (messages.contains(message)) {
                return messages.indexOf(message);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * The order of checks matters. A thinking message wins over its role, and a user message is
     * always a right row whatever its child role. A tool search shows media only when its object
     * is a SearchModel. Other tool searches and all tool calls render as empty rows.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMsgModel item = messages.get(position);
        if (item.isThinking()) {
            return viewTypeThinking;
        } else if ("user".equals(item.getRole())) {
            return viewTypeRight;
        } else if ("child_role_tool_search".equals(item.getChild_role())) {
            // child_role is child_role_tool_search, which means search op via tool.
            // check if the search op has search results
            Object searchResult = item.getObject();
            if (searchResult != null && searchResult instanceof SearchModel) {
                return viewTypeLeftMedia;
            } else {
                return viewTypeEmpty;
            }
        } else if ("child_role_tool_calls".equals(item.getChild_role())) {
            return viewTypeEmpty;
        } else {
            return viewTypeLeft;
        }
    }

    /**
     * Scans from the end, so only the most recent thinking placeholder is removed. It does not
     * notify the adapter, so the caller has to refresh afterwards, as addMessage and
     * addMessageIndexed do.
     */
    public final synchronized void removeThinking() {
        try {

            ChatMsgModel thinking = null;
            for (int i = messages.size() - 1; i >= 0; i--) {
                ChatMsgModel item = messages.get(i);
                if (item != null && item.isThinking()) {
                    thinking = item;
                    break;
                }
            }
            if (thinking != null) {
                messages.remove(thinking);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Rebinds every row so left and right rows pick up the loading flag.
     */
    public void showLoading() {
        loading = true;
        notifyDataSetChanged();
    }

    /**
     * pos is not range-checked. An out-of-range pos leaves selectedMessage null, and no row is
     * rebound for it. Only the previous row and the new row are rebound, and each only if it lies
     * within the list.
     */
    public void selectPosition(int pos) {
        int lastSelectPosition = selectedIndex;
        // 网络异常时取消选中
        if (Utility.isNetWorkError(AppContext.getApplication())) {
            selectedIndex = -1;
        } else {
            selectedIndex = pos;
        }
        selectedMessage = getSelectedMessage();
        loading = false;
        if (lastSelectPosition >= 0 && lastSelectPosition < getItemCount()) {
            notifyItemChanged(lastSelectPosition);
        }
        if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
            notifyItemChanged(selectedIndex);
        }
    }

    /**
     * Inserts older messages at the top. A valid selection is shifted by the count so it still
     * points at the same message: index 2 with 5 prepended becomes 7. Null input is ignored.
     */
    public void prependMessages(List<ChatMsgModel> messages1) {
        try {
            if (messages1 == null) {
                return;
            }
            if (this.selectedIndex >= 0 && this.selectedIndex < this.messages.size()) {
                this.selectedIndex = this.selectedIndex + messages1.size();
            }
            // This has to come after the shift, because the bounds test above uses the size before
            // insertion.
            this.messages.addAll(0, messages1);
            notifyItemRangeInserted(0, messages1.size());
        } catch (Exception e) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only left and right rows receive selection and loading state. Empty rows are never
        // bound.
        if (holder instanceof AiChatLeftViewHolder) {
            ChatMsgModel item = messages.get(position);
            ((AiChatLeftViewHolder) holder).bindMessage(item, chatId, position, selectedIndex,
                    item == selectedMessage, loading);
        } else if (holder instanceof AiChatRightViewHolder) {
            ChatMsgModel item = messages.get(position);
            ((AiChatRightViewHolder) holder).bindMessage(item, position, selectedIndex,
                    item == selectedMessage, loading);
        } else if (holder instanceof AiChatLeftMediaViewHolder) {
            ChatMsgModel item = messages.get(position);
            ((AiChatLeftMediaViewHolder) holder).bindMedia(item, chatId, position);
        } else if (holder instanceof AiChatThinkingViewHolder) {
            ChatMsgModel item = messages.get(position);
            ((AiChatThinkingViewHolder) holder).bindThinking(item, chatId, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The else branch covers viewTypeRight and any unknown type.
        if (viewType == viewTypeLeft) {
            return new AiChatLeftViewHolder(context,
                    R.layout.item_ai_chat_left_layout, parent, listener);
        } else if (viewType == viewTypeLeftMedia) {
            return new AiChatLeftMediaViewHolder(context,
                    R.layout.item_ai_chat_left_media_layout,
                    parent, listener);
        } else if (viewType == viewTypeEmpty) {
            return new AiChatEmptyViewHolder(context, R.layout.item_ai_chat_empty_layout, parent);
        } else if (viewType == viewTypeThinking) {
            return new AiChatThinkingViewHolder(context,
                    R.layout.item_ai_chat_thinking_layout, parent);
        } else {
            return new AiChatRightViewHolder(context,
                    R.layout.item_ai_chat_right_layout, parent, listener);
        }
    }

    /**
     * Copies the elements of datas into the adapter's own list, or clears it for null. Selection
     * and loading are reset.
     */
    public void setData(List<ChatMsgModel> datas) {
        try {

            messages.clear();
            if (datas != null) {
                messages.addAll(datas);
            }
            selectedIndex = -1;
            selectedMessage = null;
            loading = false;
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * The same interface is handed to every row holder and to AiChatMediaAdapter. Media callbacks
     * carry a chatId parameter.
     */
    public interface ChatActionListener {

        void onMessageSelected(ChatMsgModel message, boolean selected);

        void onQueryClick(String message);

        void onMessageRetry(ChatMsgModel message, boolean chooseModel);

        void onSearchAlbumClick(SearchAudioAlbumModel album, String chatId);

        void onAlbumClick(Album album, String chatId);

        void onVideoClick(VideoModel video, String chatId);

        void onAudioListClick(List<AudioModel> audios, int audioClickIndex, AudioModel audio,
                              String chatId);
    }
}
